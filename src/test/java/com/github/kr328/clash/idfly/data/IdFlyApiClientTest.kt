/*
 * Robolectric tests of IdFlyApiClient against a MockWebServer fed through MockServiceApi. Each
 * test queues a reply, calls one client method, and checks both the parsed ApiResult and the
 * request the client sent: its path, headers and JSON body. Together they pin how values are
 * normalised, how a code in the JSON body outranks the HTTP status, and which failures come back.
 * The last test runs the same four calls against the ServiceApiServer instead.
 */
package com.github.kr328.clash.idfly.data

import com.github.kr328.clash.idfly.model.ApiResult
import com.github.kr328.clash.MockServiceApi
import com.github.kr328.clash.printedLoginCode
import com.github.kr328.clash.withStandIn
import com.github.kr328.clash.idfly.model.AppInitPayload
import com.github.kr328.clash.idfly.model.LoginSession
import com.github.kr328.clash.idfly.model.NodePayload
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IdFlyApiClientTest {
    /**
     * JUnit reads rules only from public members, so the annotation goes on the property's getter.
     * Each test gets a fresh server.
     */
    @get:Rule
    val api = MockServiceApi()
    private val server = api.server
    private val client = IdFlyApiClient(true)

    /**
     * Each test body ends in an assertion, so the expression body returns Unit, which JUnit
     * requires of a test method.
     */
    @Test
    fun fetchInitReadsVersionApkAndFlexibleForce() = runBlocking {
        // The padded version is expected back trimmed, the blank apk as null, and the string TRUE
        // as true.
        api.reply("""{"code":200,"data":{"version":" 2.1.0 ","apk":"  ","force":"TRUE"}}""")
        assertEquals(ApiResult.Success(AppInitPayload("2.1.0", true, null)), client.fetchInit("d", "1.0.0", "en"))
        val request = server.takeRequest()
        assertEquals("/init", request.url.encodedPath)
        assertEquals("d", request.headers["uuid"])
        assertEquals("1.0.0", request.headers["version"])
        assertEquals("en", request.headers["locale"])
        // The User-Agent header carries the version argument unchanged.
        assertEquals("1.0.0", request.headers["User-Agent"])

        // An empty version together with a numeric force of 2 must fail, even under code 200.
        api.reply("""{"code":200,"data":{"version":"","force":2}}""")
        assertTrue(client.fetchInit("d", "1", "en") is ApiResult.Failure)
        api.reply("""{"code":200}""")
        assertEquals(ApiResult.Failure("Respons inisialisasi tidak memiliki data."), client.fetchInit("d", "1", "en"))
    }

    @Test
    fun bodyCodeOverridesHttpStatus() = runBlocking {
        // A code in the body wins. A body code of 500 fails with its error text even though the
        // HTTP status is 200.
        api.reply("""{"code":500,"error":"down"}""")
        assertEquals(ApiResult.Failure("down", 500), client.sendLoginCode("d", "a@b.c"))
        // A body code of 200 succeeds even though the HTTP status is 503.
        api.reply("""{"code":200}""", code = 503)
        assertEquals(ApiResult.Success(Unit), client.sendLoginCode("d", "a@b.c"))
        // Without a body code, the HTTP status and the body's error text make up the failure.
        api.reply("""{"error":"gone"}""", code = 410)
        assertEquals(ApiResult.Failure("gone", 410), client.sendLoginCode("d", "a@b.c"))
        // A body that is not JSON still fails, with the HTTP status as its code.
        api.reply("not json", code = 502)
        assertEquals(502, (client.sendLoginCode("d", "a@b.c") as ApiResult.Failure).code)
        // Once the server is closed there is no response at all, so the failure carries no code.
        server.close()
        assertEquals(null, (client.sendLoginCode("d", "a@b.c") as ApiResult.Failure).code)
    }

    @Test
    fun sendLoginCodeAndLogin() = runBlocking {
        api.reply("""{"code":200}""")
        // The email is lowercased before it is sent.
        assertEquals(ApiResult.Success(Unit), client.sendLoginCode("d", "Me@Example.COM"))
        assertEquals("""{"email":"me@example.com"}""", server.takeRequest().body?.utf8())

        api.reply("""{"code":200,"data":{"email":"me@example.com","token":"t1"}}""")
        // login lowercases the email and trims the code. The returned session comes from the
        // reply's data, not from the request.
        assertEquals(ApiResult.Success(LoginSession("me@example.com", "t1")), client.login("d", "Me@x", " 123 "))
        assertEquals("""{"email":"me@x","code":"123"}""", server.takeRequest().body?.utf8())
        // An empty token makes the reply count as incomplete.
        api.reply("""{"code":200,"data":{"email":"me@example.com","token":""}}""")
        assertEquals(ApiResult.Failure("Respons masuk tidak lengkap."), client.login("d", "me@x", "1"))
        api.reply("""{"code":200}""")
        assertEquals(ApiResult.Failure("Respons masuk tidak memiliki data."), client.login("d", "me@x", "1"))
    }

    @Test
    fun fetchNodesReadsObjectDataAndRejectsOthers() = runBlocking {
        api.reply(
            """{"code":200,"data":{"nodes":[{"node":7,"name":"A","server":"s","port":1,"password":"p",
            "method":"m","obfs":"tls","obfs-param":"h","udp":"1","default":0.5},"bad",{}],"rules":["R1"," ",""]}}""",
        )
        // Of the three node entries, the string is dropped and the empty object is kept with
        // defaults, so two nodes remain. A udp value of the string 1 reads as true, and a default
        // of 0.5 reads as false.
        val payload = (client.fetchNodes("d", "tok") as ApiResult.Success).value
        assertEquals(2, payload.nodes.size)
        val node = payload.nodes[0]
        assertEquals(listOf(7, 1, true, false, "tls", "h"), listOf(node.nodeId, node.port, node.udp, node.isDefault, node.obfs, node.obfsParam))
        // The empty object's name defaults to Node.
        assertEquals("Node", payload.nodes[1].name)
        // Blank and empty rules are dropped.
        assertEquals(listOf("R1"), payload.rules)
        // The token is sent as the Authorization header with nothing added to it.
        assertEquals("tok", server.takeRequest().headers["Authorization"])

        // A string in data is treated as an encrypted payload, and this one fails to decrypt.
        api.reply("""{"code":200,"data":"bm90IGVuY3J5cHRlZA=="}""")
        assertEquals(ApiResult.Failure("Gagal mendekripsi respons node."), client.fetchNodes("d", "tok"))
        api.reply("""{"code":200}""")
        assertEquals(ApiResult.Failure("Respons node tidak memiliki data."), client.fetchNodes("d", "tok"))
    }

    @Test
    fun standInAnswersTheClientsFourCalls() = withStandIn {
        runBlocking {
            assertEquals("1.0.0", ((client.fetchInit("d", "1.0.0", "en") as ApiResult.Success).value).version)
            // sendLoginCode runs inside printedLoginCode so that the code the server prints can be
            // passed to login.
            val code = printedLoginCode { runBlocking { client.sendLoginCode("d", "Me@Example.com") } }
            assertTrue(client.login("d", "me@example.com", "000") is ApiResult.Failure)
            val session = (client.login("d", "me@example.com", code) as ApiResult.Success).value
            // A token the server did not issue is refused. The session's token then returns the
            // three nodes.
            assertTrue(client.fetchNodes("d", "wrong") is ApiResult.Failure)
            val nodes: NodePayload = (client.fetchNodes("d", session.token) as ApiResult.Success).value
            assertEquals(3, nodes.nodes.size)
        }
    }
}
