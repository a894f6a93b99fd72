// Stands in for CameraX's ProcessCameraProvider (camera-lifecycle): a device stand-in. getInstance gives an
// already completed ListenableFuture; binding marks the use cases bound until unbindAll or the owner's
// ON_DESTROY (a bound Preview shows the plain frame, a bound ImageCapture takes the plain picture).
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class ProcessCameraProvider private constructor() {
    private val bound = LinkedHashMap<UseCase, LifecycleOwner>()
    private val camera = object : Camera {}

    private val onDestroy = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event != Lifecycle.Event.ON_DESTROY) return
            source.lifecycle.removeObserver(this)
            unbind(bound.filterValues { it === source }.keys)
        }
    }

    /** Both cameras of the selector give the same plain frame and picture. Call on the main thread. */
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase?): Camera {
        lifecycleOwner.lifecycle.addObserver(onDestroy)
        for (useCase in useCases.filterNotNull()) {
            bound[useCase] = lifecycleOwner
            useCase.isBound = true
        }
        return camera
    }

    fun unbindAll() = unbind(bound.keys)

    private fun unbind(useCases: Collection<UseCase>) {
        for (useCase in useCases.toList()) {
            bound.remove(useCase)
            useCase.isBound = false
        }
    }

    companion object {
        private val instance by lazy { ProcessCameraProvider() }

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Completed(instance)
    }
}

/** A future that already holds its value: listeners run at once on their executor. */
private class Completed<V>(private val value: V) : ListenableFuture<V> {
    override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
    override fun cancel(mayInterruptIfRunning: Boolean) = false
    override fun isCancelled() = false
    override fun isDone() = true
    override fun get(): V = value
    override fun get(timeout: Long, unit: TimeUnit): V = value
}
