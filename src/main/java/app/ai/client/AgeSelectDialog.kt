/*
 * Declares the suspend HTTP calls that Retrofit implements: the app's own config and feedback
 * endpoints, form-encoded image recognition and OCR calls, a multipart image translation upload, a
 * token request, and GET search and collection queries. Every method is suspend, so it must be
 * called from a coroutine. Each recognition and translation call takes its access token as a
 * separate query argument, so the caller has to hold a token before calling. The GET queries and
 * the token call send only what their maps contain. Relative routes therefore work only on an
 * instance whose base URL serves them.
 */
package app.ai.client

import com.ffghvc.ffghh.ApiResponse
import com.calsadex.hjjuy.iiigfg.vnbng.CollectionSubResponse
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse
import com.calsadex.hjjuy.iiigfg.vnbng.SearchKeywordResponse
import com.ftuyj.hjnkj.BusinessLicenseResponse
import com.ftuyj.hjnkj.CarIdentyResponse
import com.ftuyj.hjnkj.CarQualityResponse
import com.ftuyj.hjnkj.ConfigInfoRequest
import com.ftuyj.hjnkj.ConfigInfoResponse
import com.ftuyj.hjnkj.ConfigItem
import com.ftuyj.hjnkj.FeedbackRequest
import com.ftuyj.hjnkj.LocationIdentyResponse
import com.ftuyj.hjnkj.RedWineResponse
import com.ftuyj.hjnkj.SealIdentyResponse
import com.ftuyj.hjnkj.TranslationResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit service. Relative paths resolve against the base URL the Retrofit instance was built
 * with, while full URLs bypass it. Only the relative JSON endpoints return the ApiResponse
 * wrapper; the other calls return their response types directly. Map parameters are declared without
 * wildcards, which Retrofit rejects.
 */
@JvmSuppressWildcards
interface AgeSelectDialog {

    //获取配置
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getConfig(): ApiResponse<List<ConfigItem>>

    //获取配置信息
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun listConfigInfo(@Body request: ConfigInfoRequest): ApiResponse<ConfigInfoResponse>

    //图片翻译接口
    @Multipart
    @POST("https://aip.baidubce.com/file/2.0/mt/pictrans/v1")
    suspend fun translateImage(
        @Query("access_token") accessToken: String,
        @PartMap params: HashMap<String, RequestBody>,
        @Part image: MultipartBody.Part
    ): ApiResponse<TranslationResponse>

    //地标识别
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/landmark")
    @FormUrlEncoded
    suspend fun recognizeLandmark(
        @Query("access_token") accessToken: String,
        @FieldMap params: HashMap<String, String>
    ): LocationIdentyResponse

    //车辆识别
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/car")
    @FormUrlEncoded
    suspend fun recognizeCar(
        @Query("access_token") accessToken: String,
        @FieldMap params: HashMap<String, String>
    ): CarIdentyResponse

    //意见反馈
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun addFeedback(@Body request: FeedbackRequest): ApiResponse<String>

    //营业执照识别
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/business_license")
    @FormUrlEncoded
    suspend fun recognizeBusinessLicense(
        @Query("access_token") accessToken: String,
        @FieldMap params: HashMap<String, String>
    ): BusinessLicenseResponse

    //红酒识别
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/redwine")
    @FormUrlEncoded
    suspend fun recognizeRedWine(
        @Query("access_token") accessToken: String,
        @FieldMap params: HashMap<String, String>
    ): RedWineResponse

    /**
     * This call has the same shape as the other form-encoded recognition calls: the token goes in
     * the query string, each map entry is sent as one form field, and the reply is decoded
     * straight into CarQualityResponse.
     */
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/vehicle_certificate")
    @FormUrlEncoded
    suspend fun recognizeVehicleCertificate(
        @Query("access_token") accessToken: String,
        @FieldMap params: HashMap<String, String>
    ): CarQualityResponse

    /**
     * This relative route sends all of its parameters as query-string entries and no request body,
     * with each map value turned into a string. Because the return type is Any, the decoded shape
     * is left to the converter, and callers must inspect the result themselves.
     */
    @POST("oauth/2.0/token")
    suspend fun getAccessToken(@QueryMap params: Map<String, Any>): Any

    /**
     * 搜索接口
     */
    @GET("p/search")
    suspend fun search(
        @QueryMap params: Map<String, Any>
    ): ItemListResponse

    /**
     * 查询合集子项
     */
    @GET("p/q_col_sub")
    suspend fun queryCollectionSub(
        @QueryMap params: Map<String, Any>
    ): CollectionSubResponse

    /**
     * 获取合集查询结果
     */
    @GET("p/q_colres")
    suspend fun queryCollectionResult(
        @QueryMap params: Map<String, Any>
    ): ItemListResponse

    /**
     * 查询搜索关键词
     */
    @GET("p/q_skw")
    suspend fun queryKeywords(
        @QueryMap params: Map<String, Any>
    ): SearchKeywordResponse

    //印章识别
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/seal")
    @FormUrlEncoded
    suspend fun recognizeSeal(
        @Query("access_token") accessToken: String,
        @FieldMap params: HashMap<String, String>
    ): SealIdentyResponse

}
