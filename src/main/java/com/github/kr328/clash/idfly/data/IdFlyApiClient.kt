/*
 * Client for a remote JSON-over-HTTP service that covers app start-up checks, node and rule lists,
 * and email-code login. Each public suspend function builds a header map and, for POST calls, a
 * JSON body. It hands them to execute, which runs the blocking OkHttp call on the IO dispatcher
 * and unwraps the response envelope. The function then maps the envelope's "data" field into a
 * model object. Node data may arrive as a Base64 AES-CBC ciphertext, which decryptAes turns back
 * into JSON. Expected problems come back as ApiResult.Failure values instead of being thrown.
 */
package com.github.kr328.clash.idfly.data

import android.util.Base64
import com.github.kr328.clash.idfly.model.ApiResult
import com.github.kr328.clash.idfly.model.AppInitPayload
import com.github.kr328.clash.idfly.model.LoginSession
import com.github.kr328.clash.idfly.model.NodeConfig
import com.github.kr328.clash.idfly.model.NodePayload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class IdFlyApiClient(private val debug: Boolean = false) {
    /**
     * One shared client per instance, so every request made by this object reuses its connection
     * pool and timeouts.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * decryptAes uses the UTF-8 bytes of these two strings directly as the AES key and IV.
     */
    private val nodesAesKey = "YOUR_NODES_AES_KEY"
    private val nodesAesIv = "YOUR_NODES_AES_IV"

    // Version sent with every request: leading digits and dots only, falling back to the full version.
    private val appUserAgent: String
        get() = "1.0.0".trim()
            .takeWhile { it.isDigit() || it == '.' }
            .trim('.')
            .ifBlank { "1.0.0" }

    /**
     * The request is sent as a GET because no body is passed. The result is a failure when "data"
     * is missing or its version is blank. A blank "apk" becomes null, and "force" accepts
     * booleans, numbers or strings such as "1".
     */
    suspend fun fetchInit(uuid: String, appVersion: String, locale: String): ApiResult<AppInitPayload> {
        val headers = mapOf(
            "app" to "YOUR_APP_ID",
            "uuid" to uuid,
            "version" to appVersion,
            "locale" to locale,
        )

        return when (val result = execute("init", headers, body = null)) {
            is ApiResult.Failure -> result
            is ApiResult.Success -> {
                val data = result.value.optJSONObject("data") ?: return ApiResult.Failure(
                    message = "Respons inisialisasi tidak memiliki data.",
                )
                // optString yields an empty string for a missing key, so the blank check below
                // also catches an absent version.
                val cloudVersion = data.optString("version").trim()
                if (cloudVersion.isBlank()) {
                    return ApiResult.Failure(
                        message = "Respons inisialisasi tidak memiliki informasi versi.",
                    )
                }
                ApiResult.Success(
                    AppInitPayload(
                        version = cloudVersion,
                        apkUrl = data.optString("apk").trim().ifBlank { null },
                        forceUpdate = data.optFlexibleBoolean("force"),
                    ),
                )
            }
        }
    }

    /**
     * Sends a GET with the caller's Authorization header. It accepts node data either as an inline
     * object or as an encrypted string.
     */
    suspend fun fetchNodes(uuid: String, authorization: String): ApiResult<NodePayload> {
        val headers = mapOf(
            "app" to "YOUR_APP_ID",
            "uuid" to uuid,
            "Authorization" to authorization,
        )

        return when (val result = execute("nodes", headers, body = null)) {
            is ApiResult.Failure -> result
            is ApiResult.Success -> {
                val dataValue = result.value.opt("data")
                // The node data is either a plain object or an encrypted Base64 string.
                val nodesPayload = when (dataValue) {
                    is JSONObject -> dataValue
                    is String -> {
                        // Three cases report the decryption failure rather than the missing-data
                        // one: decryptAes returns null, the plaintext is blank, or the plaintext
                        // is not a JSON object.
                        val decrypted = decryptAes(dataValue)
                        decrypted?.takeIf(String::isNotBlank)?.toJsonObjectOrNull()
                            ?: return ApiResult.Failure("Gagal mendekripsi respons node.")
                    }
                    else -> null
                } ?: return ApiResult.Failure("Respons node tidak memiliki data.")

                // Entries that are not objects are skipped, and a missing "nodes" array gives an
                // empty list. Absent numeric fields become 0 through optInt, and a missing name
                // defaults to "Node".
                val nodes = nodesPayload.optJSONArray("nodes")?.let { array ->
                    buildList {
                        for (index in 0 until array.length()) {
                            val item = array.optJSONObject(index) ?: continue
                            add(
                                NodeConfig(
                                    nodeId = item.optInt("node"),
                                    name = item.optString("name", "Node"),
                                    server = item.optString("server"),
                                    port = item.optInt("port"),
                                    password = item.optString("password"),
                                    method = item.optString("method"),
                                    obfs = item.optString("obfs").ifBlank { null },
                                    obfsParam = item.optString("obfs-param").ifBlank { null },
                                    udp = item.optFlexibleBoolean("udp"),
                                    isDefault = item.optFlexibleBoolean("default"),
                                ),
                            )
                        }
                    }
                }.orEmpty()

                val rules = nodesPayload.optJSONArray("rules")?.let { array ->
                    buildList {
                        for (index in 0 until array.length()) {
                            // Non-string entries become their string form, and blank entries are
                            // dropped. For example, ["a", "", "b"] yields [a, b].
                            val value = array.optString(index)
                            if (value.isNotBlank()) {
                                add(value)
                            }
                        }
                    }
                }.orEmpty()

                ApiResult.Success(
                    NodePayload(
                        nodes = nodes,
                        rules = rules,
                    ),
                )
            }
        }
    }

    /**
     * Sends a POST with the email lowercased; any payload in a successful reply is discarded.
     */
    suspend fun sendLoginCode(uuid: String, email: String): ApiResult<Unit> {
        val headers = mapOf(
            "app" to "YOUR_APP_ID",
            "uuid" to uuid,
        )
        val body = JSONObject()
            .put("email", email.lowercase())
            .toString()

        return when (val result = execute("login_code", headers, body)) {
            is ApiResult.Failure -> result
            is ApiResult.Success -> ApiResult.Success(Unit)
        }
    }

    /**
     * Lowercases the email and trims the code. The session is accepted only when both email and
     * token are non-blank; otherwise the early return inside the elvis exits with an
     * incomplete-response failure.
     */
    suspend fun login(uuid: String, email: String, code: String): ApiResult<LoginSession> {
        val headers = mapOf(
            "app" to "YOUR_APP_ID",
            "uuid" to uuid,
        )
        val body = JSONObject()
            .put("email", email.lowercase())
            .put("code", code.trim())
            .toString()

        return when (val result = execute("login", headers, body)) {
            is ApiResult.Failure -> result
            is ApiResult.Success -> {
                val data = result.value.optJSONObject("data")
                    ?: return ApiResult.Failure("Respons masuk tidak memiliki data.")
                ApiResult.Success(
                    LoginSession(
                        email = data.optString("email"),
                        token = data.optString("token"),
                    ).takeIf { it.email.isNotBlank() && it.token.isNotBlank() }
                        ?: return ApiResult.Failure("Respons masuk tidak lengkap."),
                )
            }
        }
    }

    /**
     * Shared transport for all calls; it switches to Dispatchers.IO because OkHttp's execute
     * blocks the calling thread.
     */
    private suspend fun execute(
        path: String,
        headers: Map<String, String>,
        body: String?,
    ): ApiResult<JSONObject> = withContext(Dispatchers.IO) {
        // Trailing slashes are trimmed so that exactly one slash joins the base and the path. Debug
        // builds take the address from the system property idfly.api.url when it is set.
        val baseUrl = ((if (debug) System.getProperty("idfly.api.url") else null) ?: "https://api.service.example/").trimEnd('/')
        val request = Request.Builder()
            .url("$baseUrl/$path")
            .apply {
                // The caller's headers are copied so the User-Agent can be added without changing
                // the passed map. putIfAbsent lets a caller-supplied "User-Agent" key take
                // precedence.
                headers.toMutableMap().apply {
                    putIfAbsent("User-Agent", appUserAgent)
                }.forEach { (key, value) ->
                    header(key, value)
                }
            }
            .apply {
                // A null body means GET; any other body is posted as UTF-8 JSON.
                if (body == null) {
                    get()
                } else {
                    post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
                }
            }
            .build()

        try {
            // use closes the response, releasing its connection, on every return path inside the
            // block.
            httpClient.newCall(request).execute().use { response ->
                val rawBody = response.body?.string().orEmpty()
                // A blank or unparseable body becomes null here and then a failure. That failure
                // carries the HTTP status code and the HTTP reason phrase, or a fixed message when
                // the phrase is empty.
                val json = runCatching {
                    if (rawBody.isNotBlank()) JSONObject(rawBody) else null
                }.getOrNull()
                if (json == null) {
                    return@use ApiResult.Failure(
                        message = response.message.ifBlank { "Server mengembalikan konten yang tidak dapat dikenali." },
                        code = response.code,
                    )
                }

                // The envelope's "code" outranks the HTTP status, which is used only when the
                // field is absent. For example, HTTP 200 with {"code":401} fails with 401, HTTP
                // 500 with {} fails with 500, and HTTP 200 without a code succeeds.
                val payloadCode = json.optInt("code", response.code)
                if (payloadCode != 200) {
                    return@use ApiResult.Failure(
                        message = json.optString("error", "Permintaan gagal."),
                        code = payloadCode,
                    )
                }

                ApiResult.Success(json)
            }
        } catch (error: IOException) {
            ApiResult.Failure(
                message = "Tidak dapat terhubung ke layanan NOVA. Periksa jaringan Anda.",
            )
        }
    }

    /**
     * Trims the input, Base64-decodes it and decrypts with AES/CBC/PKCS5Padding. Any exception,
     * such as malformed Base64, bad padding or an unusable key or IV length, turns into null
     * through runCatching.
     */
    private fun decryptAes(data: String): String? = runCatching {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val keySpec = SecretKeySpec(nodesAesKey.toByteArray(Charsets.UTF_8), "AES")
        val ivSpec = IvParameterSpec(nodesAesIv.toByteArray(Charsets.UTF_8))
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        val decoded = Base64.decode(data.trim(), Base64.DEFAULT)
        val decrypted = cipher.doFinal(decoded)
        decrypted.toString(Charsets.UTF_8)
    }.getOrNull()

    /**
     * Lenient boolean read: 2 gives true, 0.5 truncates to 0 and gives false, "TRUE" gives true,
     * "yes" gives false, and a missing key gives false.
     */
    private fun JSONObject.optFlexibleBoolean(key: String): Boolean {
        return when (val value = opt(key)) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            is String -> value == "1" || value.equals("true", ignoreCase = true)
            else -> false
        }
    }

    /**
     * Blank text or text that does not parse as a JSON object yields null instead of throwing.
     */
    private fun String.toJsonObjectOrNull(): JSONObject? = runCatching {
        if (isBlank()) null else JSONObject(this)
    }.getOrNull()
}
