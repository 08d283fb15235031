// Stand-in for the service API server (init, login_code, login, nodes and the APK download), for runs and tests on this machine.
package com.github.kr328.clash.stub

import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import org.json.JSONObject
import java.io.File
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Serves nodes, rules and the current app version from a data file. A login code is issued per
 * e-mail (printed on the console), checked once, and exchanged for a token that /nodes requires.
 * The data file's optional "apk" names a file beside it that /apk serves as the update package.
 */
class ServiceApiServer(private val dataFile: File) : Dispatcher() {
    private val server = MockWebServer()
    private val random = SecureRandom()
    private val codes = ConcurrentHashMap<String, String>()
    private val tokens = ConcurrentHashMap<String, String>()

    val url: String get() = server.url("/").toString()

    fun start(port: Int = 0): ServiceApiServer = apply {
        server.dispatcher = this
        server.start(port)
    }

    fun stop() = server.close()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val data = JSONObject(dataFile.readText())
        val body = runCatching { JSONObject(request.body?.utf8().orEmpty()) }.getOrElse { JSONObject() }
        val email = body.optString("email").trim().lowercase()
        return when (request.url.encodedPath) {
            "/init" -> ok(
                JSONObject()
                    .put("version", data.optString("version"))
                    .put("force", data.optBoolean("force"))
                    .put("apk", if (data.has("apk")) server.url("/apk").toString() else ""),
            )
            "/apk" -> {
                val apk = data.optString("apk").takeIf { it.isNotBlank() }?.let { dataFile.resolveSibling(it) }
                if (apk == null || !apk.isFile) return error(404, "No update package.")
                MockResponse.Builder().body(okio.Buffer().write(apk.readBytes()))
                    .setHeader("Content-Type", "application/vnd.android.package-archive").build()
            }
            "/login_code" -> {
                if (email.isBlank()) return error(400, "Email is required.")
                val code = (random.nextInt(900000) + 100000).toString()
                codes[email] = code
                println("Login code for $email: $code")
                ok(null)
            }
            "/login" -> {
                val code = body.optString("code").trim()
                if (code.isBlank() || codes[email] != code) return error(401, "Invalid login code.")
                codes.remove(email)
                val token = UUID.randomUUID().toString()
                tokens[token] = email
                ok(JSONObject().put("email", email).put("token", token))
            }
            "/nodes" -> {
                val token = request.headers["Authorization"].orEmpty().removePrefix("Bearer ").trim()
                if (tokens[token] == null) return error(401, "Unauthorized.")
                ok(JSONObject().put("nodes", data.getJSONArray("nodes")).put("rules", data.optJSONArray("rules")))
            }
            else -> error(404, "Not found.")
        }
    }

    private fun ok(data: JSONObject?): MockResponse =
        json(200, JSONObject().put("code", 200).apply { if (data != null) put("data", data) })

    private fun error(code: Int, message: String): MockResponse =
        json(code, JSONObject().put("code", code).put("error", message))

    private fun json(code: Int, value: JSONObject): MockResponse = MockResponse.Builder().code(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").body(value.toString()).build()

    companion object {
        /** Starts the stand-in on the given port (default 8080) with the given data file. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ServiceApiServer(File(args.getOrElse(1) { "stubs/server/nodes.json" }))
                .start(args.getOrNull(0)?.toInt() ?: 8080)
            println("Service API stand-in at ${server.url} (set -Didfly.api.url=${server.url})")
        }
    }
}
