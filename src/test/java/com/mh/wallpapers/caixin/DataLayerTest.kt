/*
 * Checks the app's wiring and its record store. It confirms that Koin's global context resolves
 * three repositories and four view models, and that IdentifyViewModel's insert, query, update and
 * delete jobs reach the store and report back through LiveData. It also checks that the timing
 * helpers return elapsed wall time. Each job finishes off the calling step, so every check waits
 * on the LiveData that job sets.
 */
package com.mh.wallpapers.caixin

import androidx.fragment.app.FragmentActivity
import app.camera.repository.BusinessLicenseRepository
import app.camera.repository.CarQualityRepository
import app.camera.repository.FeedbackRepository
import app.data.entity.FileEntry
import app.timing.measureMillis
import app.timing.measureMillisWithResult
import com.veldato.files.FeedbackViewModel
import com.veldato.files.IdentifyViewModel
import com.veldato.files.InstallAppViewModel
import com.veldato.files.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * JUnit makes a new test instance for each method, so each test gets a fresh activity as the
     * ViewModelStoreOwner for getViewModel.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun appStartsKoinWithEveryModule() {
        // Depends on the application having started Koin when Robolectric created it;
        // GlobalContext.get() throws if it was not started.
        val koin = GlobalContext.get().koin
        assertNotNull(koin.get<CarQualityRepository>())
        assertNotNull(koin.get<BusinessLicenseRepository>())
        assertNotNull(koin.get<FeedbackRepository>())
        assertNotNull(activity.getViewModel<FeedbackViewModel>())
        assertNotNull(activity.getViewModel<MainViewModel>())
        assertNotNull(activity.getViewModel<InstallAppViewModel>())
        assertNotNull(activity.getViewModel<IdentifyViewModel>())
    }

    /**
     * Only name and type vary between the entries built here; time is fixed at 1.
     */
    private fun entry(name: String, type: Int) = FileEntry().apply { this.name = name; this.type = type; time = 1L }

    @Test
    fun recordJobsGoThroughTheStore() {
        val vm = activity.getViewModel<IdentifyViewModel>()
        vm.insertFile(entry("scan", 1), "save_id_insert")
        // insertedId carries the new row's id, which is converted to Int for the later queryFile
        // calls.
        val ids = vm.insertedId
        idleUntil { ids.value != null }
        val firstId = ids.value!!.toInt()
        vm.insertFile(entry("text", 3), "dialog_insert")
        // statusMessage is set to the tag passed with each job, so waiting for that tag waits for
        // that job; it is read again after each call.
        var status = vm.statusMessage
        idleUntil { status.value == "dialog_insert" }

        vm.queryFileList()
        // The list holds both rows in insertion order, "scan" then "text".
        idleUntil { vm.photoList.value?.size == 2 }
        assertEquals(listOf("scan", "text"), vm.photoList.value!!.map { it.name })

        vm.queryFile(firstId)
        var one = vm.currentPhoto
        idleUntil { one.value != null }
        assertEquals("scan", one.value!!.name)

        // The entry returned by the query is renamed in place and then handed back to updateFile.
        one.value!!.name = "renamed"
        vm.updateFile(one.value!!, "renamed")
        status = vm.statusMessage
        idleUntil { status.value == "renamed" }
        vm.deleteFile(vm.photoList.value!![1], "deleted")
        status = vm.statusMessage
        idleUntil { status.value == "deleted" }
        vm.queryFileList()
        idleUntil { vm.photoList.value?.size == 1 }
        assertEquals("renamed", vm.photoList.value!![0].name)

        // No row has an id 100 past the first; the first value recorded for currentPhoto after
        // this query must be null.
        vm.queryFile(firstId + 100)
        val missing = vm.currentPhoto.values()
        idleUntil { missing.isNotEmpty() }
        assertNull(missing[0])
    }

    @Test
    fun timingReturnsElapsedMillisAndResult() {
        // measureMillis returns a Double of milliseconds, so a 20 ms sleep gives at least 20.0.
        assertTrue(measureMillis { Thread.sleep(20) } >= 20.0)
        val (result, ms) = measureMillisWithResult { Thread.sleep(20); "done" }
        assertEquals("done", result)
        assertTrue(ms >= 20.0)
    }
}
