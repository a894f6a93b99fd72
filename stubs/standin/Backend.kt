// Stand-in for the app's own backend (host type 1, api.app.example): protocol config, config info, feedback.
package standin

import com.google.gson.JsonParser

object Backend {
    private val protocols = mapOf(
        1 to "https://h5.agreement-host.example/protocol/privacy.html",
        2 to "https://h5.agreement-host.example/protocol/user.html",
        7 to "https://h5.agreement-host.example/protocol/sdk-list.html",
        8 to "https://h5.agreement-host.example/protocol/detailed-list.html")
    private val configs = mapOf("feedback_contact" to "feedback@app.example")

    fun install() = StandInServer.route("api.app.example") { req ->
        when (req.path) {
            "/ntyyap/agmbrv/protocol/config/getConfig.json" -> Answer.json("""{"code":200,"message":"success","data":[""" +
                protocols.entries.joinToString(",") { """{"protocolType":${it.key},"protocolUrl":"${it.value}"}""" } + "]}")
            "/ntyyap/agmbrv/configInfo/list.json" -> {
                val key = JsonParser.parseString(req.text).asJsonObject.get("configKey")?.asString
                val value = configs[key]
                if (value == null) Answer.json("""{"code":404,"message":"no config $key","data":null}""")
                else Answer.json("""{"code":200,"message":"success","data":{"configKey":"$key","configValue":"$value"}}""")
            }
            "/ntyyap/agmbrv/feedback/add.json" -> {
                val content = JsonParser.parseString(req.text).asJsonObject.get("content")?.asString
                if (content.isNullOrBlank()) Answer.json("""{"code":400,"message":"content is empty","data":null}""")
                else Answer.json("""{"code":200,"message":"success","data":"feedback of ${content.length} characters received"}""")
            }
            else -> null
        }
    }

    /** The feedback bodies (JSON) that arrived, oldest first. */
    fun feedback(): List<String> = StandInServer.received.filter { it.path.endsWith("/feedback/add.json") }.map { it.text }
}
