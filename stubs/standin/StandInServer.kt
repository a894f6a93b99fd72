// Stand-in for the servers the app talks to (its own backend, the recognition API, ...): one small HTTPS
// server on port 443 of this machine. The JVM's hosts file (stubs/hosts) sends the hosts of the code here; the
// certificate is the one the build makes (target/tls/local.p12, also the trust store of the tests).
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** A request as it arrived. */
class Received(val host: String, val method: String, val path: String, val query: Map<String, String>,
               val contentType: String, val body: ByteArray) {
    /** The body's form fields (application/x-www-form-urlencoded). */
    val form: Map<String, String> get() = parseQuery(String(body))
    val text: String get() = String(body)
}

/** An answer: status, content type and body. */
class Answer(val status: Int, val type: String, val body: ByteArray) {
    companion object {
        fun json(text: String, status: Int = 200) = Answer(status, "application/json; charset=utf-8", text.toByteArray())
    }
}

object StandInServer {
    private var server: HttpsServer? = null
    private val hosts = HashMap<String, (Received) -> Answer?>()

    /** Every request received since the server started, oldest first. */
    val received = CopyOnWriteArrayList<Received>()

    /** Serves [host] with [handler] (null from the handler: 404). */
    fun route(host: String, handler: (Received) -> Answer?) {
        hosts[host] = handler
    }

    @Synchronized
    fun start() {
        if (server != null) return
        Backend.install()
        Recognition.install()
        ImageHost.install()
        Catalogue.install()
        val path = System.getProperty("javax.net.ssl.trustStore") ?: error("javax.net.ssl.trustStore is not set")
        val pass = (System.getProperty("javax.net.ssl.trustStorePassword") ?: "changeit").toCharArray()
        val ks = KeyStore.getInstance("PKCS12").apply { FileInputStream(path).use { load(it, pass) } }
        val kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(ks, pass) }
        val ctx = SSLContext.getInstance("TLS", "SunJSSE").apply { init(kmf.keyManagers, null, null) }
        // The address the hosts file gives the app's hosts (127.0.0.1 in stubs/hosts).
        val address = InetAddress.getByName("api.app.example")
        server = HttpsServer.create(InetSocketAddress(address, 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(ctx)
            executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-server").apply { isDaemon = true } }
            createContext("/") { ex -> handle(ex) }
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val host = (ex.requestHeaders.getFirst("Host") ?: "").substringBefore(':')
        val req = Received(host, ex.requestMethod, ex.requestURI.path, parseQuery(ex.requestURI.rawQuery ?: ""),
            ex.requestHeaders.getFirst("Content-Type") ?: "", ex.requestBody.readBytes())
        received.add(req)
        val answer = try {
            hosts[host]?.invoke(req)
        } catch (e: Exception) {
            Answer.json("""{"code":500,"message":"${e.message}"}""", 500)
        } ?: Answer(404, "text/plain", "no route ${req.path}".toByteArray())
        ex.responseHeaders.add("Content-Type", answer.type)
        ex.sendResponseHeaders(answer.status, if (answer.body.isEmpty()) -1 else answer.body.size.toLong())
        ex.responseBody.use { it.write(answer.body) }
    }
}

internal fun parseQuery(q: String): Map<String, String> = q.split('&').filter { it.isNotEmpty() }.associate {
    URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
}
