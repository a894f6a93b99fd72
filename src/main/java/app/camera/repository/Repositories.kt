package app.camera.repository

import app.verify.remote.repository.FlagListener as VehicleVerifyService
import com.api.model.result.ApiResult
import com.ftuyj.hjnkj.FeedbackRequest

// The repositories that app/di/modules registers. Each is the recognition and record repository
// (FlagListener) on the service it is given; the feedback one also submits the feedback form.

class CarQualityRepository(service: VehicleVerifyService) : FlagListener(service)

class BusinessLicenseRepository(service: VehicleVerifyService) : FlagListener(service)

open class FeedbackRepository(private val service: VehicleVerifyService) : FlagListener(service) {
    suspend fun submitFeedback(request: FeedbackRequest): ApiResult<String> = service.feedback(request)
}

// Registered by ModuleConfigurator and handed to the view models; no screen calls a member of them.
class CameraService
class CameraClient
class CameraStore
class CameraCache
class AdUtils
class EventListener
