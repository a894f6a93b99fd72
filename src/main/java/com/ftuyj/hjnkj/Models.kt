package com.ftuyj.hjnkj

import com.google.gson.JsonElement

// Request and response bodies of the Retrofit service app.ai.client.AgeSelectDialog.

class ConfigItem(val protocolType: Int?, val protocolUrl: String?)

class ConfigInfoRequest(val configKey: String)

class ConfigInfoResponse(val configKey: String?, val configValue: String?)

class FeedbackRequest {
    var appSource: String = ""
    var appVersion: String = ""
    var deviceId: String = ""
    var content: String = ""
    var contactInformation: String = ""
    var feedbackType: Int = 0
}

/** Picture translation: pasteImg is the translated picture, Base64. */
class TranslationResponse(val from: String?, val to: String?, val pasteImg: String?)

// Recognitions: log_id and what was recognised (image classification: result, OCR: words_result).
class LocationIdentyResponse(val log_id: Long, val result: JsonElement?)

class CarIdentyResponse(val log_id: Long, val result: JsonElement?)

class RedWineResponse(val log_id: Long, val result: JsonElement?)

class BusinessLicenseResponse(val log_id: Long, val words_result: JsonElement?)

class CarQualityResponse(val log_id: Long, val words_result: JsonElement?)

class SealIdentyResponse(val log_id: Long, val result: JsonElement?)

/** A card type of the capture screen. */
class CardItem(val name: String, var selected: Boolean)
