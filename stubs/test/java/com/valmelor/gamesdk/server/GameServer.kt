// Stand-in for the game server (not in this repo): a MockWebServer on the host and port of the
// manifest's base URL. It answers each form POST with {"result":0,"error":"","data":...}, the
// version answer read from the JSON file it is given (none: data null), serves plugin downloads
// from the folder it is given, and keeps each request's path and form fields.
package com.valmelor.gamesdk.server

import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class GameServer(var versionFile: File? = null, var downloads: File? = null) : Dispatcher() {

    class Request(val path: String, val form: Map<String, String>, val userAgent: String?)

    /** Each request, in the order received. */
    val received = CopyOnWriteArrayList<Request>()

    /** A reply given once for a path in place of the usual answer. */
    val replies = ConcurrentHashMap<String, MockResponse>()

    private val server = MockWebServer()

    fun start(): GameServer {
        val manifest = File("src/main/AndroidManifest.xml").readText()
        val url = HttpUrl.get(Regex("XK_BASE_URL\"\\s+android:value=\"([^\"]+)\"").find(manifest)!!.groupValues[1])
        server.dispatcher = this
        server.start(InetAddress.getByName(url.host()), url.port())
        return this
    }

    fun url(path: String): String = server.url(path).toString()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.path
        val form = request.body.readUtf8().split('&').filter { it.isNotEmpty() }.associate {
            val pair = it.split('=', limit = 2)
            URLDecoder.decode(pair[0], "UTF-8") to URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
        }
        val reply = replies.remove(path) ?: if (request.method == "GET") {
            val file = File(downloads ?: File("none"), path.substringAfterLast('/'))
            if (file.isFile) MockResponse().setBody(Buffer().write(file.readBytes())) else MockResponse().setResponseCode(404)
        } else {
            val data = if (path.endsWith("/version")) versionFile?.readText() ?: "null" else "null"
            MockResponse().setBody("{\"result\":0,\"error\":\"\",\"data\":$data}")
        }
        received += Request(path, form, request.getHeader("User-Agent"))
        return reply
    }

    /** The last request to the path after the first [after] ones, waiting up to 10 s for it. */
    fun await(path: String, after: Int = 0): Request {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            received.drop(after).lastOrNull { it.path == path }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("the server received no $path")
    }
}
