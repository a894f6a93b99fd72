package app.camera.repository.core

import app.camera.repository.FeedbackRepository
import app.verify.remote.repository.FlagListener as VehicleVerifyService

/** The repository that FeedbackViewModel gets from Koin. */
class CameraRepository : FeedbackRepository(VehicleVerifyService())
