package app.permission.core

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

/** Asks for runtime permissions for [activity] and emits the outcome (in the manner of RxPermissions). */
class PermissionRequester(private val activity: FragmentActivity) {

    /** [name]: the permissions asked for, comma-joined; [granted]: every one of them was granted. */
    class Permission(val name: String, val granted: Boolean)

    /** One item, once the user has answered (at once when everything is already granted), then completes. */
    fun request(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val name = permissions.joinToString(",")
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            emitter.onNext(Permission(name, true))
            emitter.onComplete()
            return@create
        }
        requestFragment().ask(missing.toTypedArray()) { results ->
            emitter.onNext(Permission(name, missing.all { results[it] == true }))
            emitter.onComplete()
        }
    }

    private fun requestFragment(): RequestFragment {
        val manager = activity.supportFragmentManager
        (manager.findFragmentByTag(TAG) as? RequestFragment)?.let { return it }
        val fragment = RequestFragment()
        manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        return fragment
    }

    /** A view-less fragment that holds the system's permission request. */
    class RequestFragment : Fragment() {
        private var pending: ((Map<String, Boolean>) -> Unit)? = null
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            pending?.invoke(it)
            pending = null
        }

        fun ask(permissions: Array<String>, result: (Map<String, Boolean>) -> Unit) {
            pending = result
            launcher.launch(permissions)
        }
    }

    private companion object {
        const val TAG = "app.permission.core.PermissionRequester"
    }
}
