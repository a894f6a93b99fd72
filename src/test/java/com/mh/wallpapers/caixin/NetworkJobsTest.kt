/*
 * Exercises network-backed jobs against StandInServer, which is started once for the class and
 * records each request it receives. The jobs covered are the token fetch and its storage, the
 * translation upload, a form-encoded recognition request, and feedback submission. The token
 * helper first needs its two keys in KvStore, and tests that call the view model fetch a token
 * beforehand. Every job answers through a callback or LiveData, so each check waits with
 * idleUntil.
 */
package com.mh.wallpapers.caixin

import androidx.fragment.app.FragmentActivity
import app.state.storage.TokenStorage
import app.util.data.KvStore
import com.ftuyj.hjnkj.FeedbackRequest
import com.veldato.files.FeedbackViewModel
import com.veldato.files.IdentifyViewModel
import common.module.translate.support.TokenHelper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.Backend
import standin.StandInServer
import java.util.Base64
import java.util.zip.CRC32

@RunWith(RobolectricTestRunner::class)
class NetworkJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun server() = StandInServer.start()
    }

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * The server's answers are derived from these 8 bytes: translation echoes them as Base64, and
     * recognition returns their CRC32 as log_id.
     */
    private val picture = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8)

    /**
     * Stores the two keys, then idles until the callback fires; an error is turned into the string
     * "error msg" so the wait still ends and the caller's assert shows it.
     */
    private fun token(): String {
        KvStore.put("baidu_ak", "ak-1")
        KvStore.put("baidu_sk", "sk-1")
        var result: String? = null
        TokenHelper.requestToken(activity, object : TokenHelper.Callback {
            override fun onSuccess(token: String?) { result = token }
            override fun onError(msg: String?) { result = "error $msg" }
        })
        idleUntil { result != null }
        return result!!
    }

    @Test
    fun tokenIsFetchedOnceAndKept() {
        // The record of received requests spans the whole class, so token requests are counted
        // before the fetch and compared after it.
        val before = StandInServer.received.count { it.path == "/oauth/2.0/token" }
        val token = token()
        // The token has a fixed "24." prefix and ends with the key it was asked with; the token
        // itself is the failure message.
        assertTrue(token, token.startsWith("24.") && token.endsWith(".ak-1"))
        assertEquals(token, TokenStorage.getStoredToken(activity))
        assertEquals(token, token())
        // A second token() gives the same value with only one more request, so the stored token is
        // reused.
        assertEquals(before + 1, StandInServer.received.count { it.path == "/oauth/2.0/token" })
    }

    /**
     * Builds the form fields "from" = en and "to" = zh as text bodies, plus the picture as a JPEG
     * part named "image".
     */
    private fun parts(image: ByteArray): Pair<HashMap<String, RequestBody>, MultipartBody.Part> {
        val text = "multipart/form-data".toMediaType()
        val map = hashMapOf("from" to "en".toRequestBody(text), "to" to "zh".toRequestBody(text))
        return map to MultipartBody.Part.createFormData("image", "a.jpg", image.toRequestBody("image/jpeg".toMediaType()))
    }

    @Test
    fun translationGivesThePictureOrAnError() {
        val vm = activity.getViewModel<IdentifyViewModel>()
        val token = token()
        val (map, part) = parts(picture)
        vm.getTranslation(token, map, part)
        idleUntil { vm.translation.value != null }
        assertEquals(Base64.getEncoder().encodeToString(picture), vm.translation.value!!.pasteImg)
        assertEquals("zh", vm.translation.value!!.to)

        // An empty picture makes the job set hasError instead of a translation.
        val (map2, empty) = parts(ByteArray(0))
        vm.getTranslation(token, map2, empty)
        idleUntil { vm.hasError.value == true }
    }

    @Test
    fun formEncodedRecognitionAnswersFromThePicture() {
        val vm = activity.getViewModel<IdentifyViewModel>()
        // The picture travels Base64-encoded in the "image" form field.
        vm.locationIdenty(token(), hashMapOf("image" to Base64.getEncoder().encodeToString(picture)))
        idleUntil { vm.location.value != null }
        assertEquals(CRC32().apply { update(picture) }.value, vm.location.value!!.log_id)
    }

    @Test
    fun feedbackArrivesAtTheBackendOrReportsItsError() {
        val vm = activity.getViewModel<FeedbackViewModel>()
        // Recording starts before the first submit, so both answers are kept in order.
        val results = vm.getSubmitResult().values()
        vm.submitFeedback(FeedbackRequest().apply { content = "slow start"; contactInformation = "13800000000"; feedbackType = 2 })
        idleUntil { results.isNotEmpty() }
        // The answer counts the content: "slow start" is 10 characters.
        assertEquals("feedback of 10 characters received", results[0])
        // Backend.feedback() holds the bodies received; the last one carries the contact field as
        // JSON.
        assertTrue(Backend.feedback().last().contains("\"contactInformation\":\"13800000000\""))

        // A request with no content yields the error prefix joined directly to the server's
        // reason.
        vm.submitFeedback(FeedbackRequest())
        idleUntil { results.size == 2 }
        assertEquals("Failed to get feedbackcontent is empty", results[1])
    }
}
