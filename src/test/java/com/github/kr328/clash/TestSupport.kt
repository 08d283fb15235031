/*
 * Helpers shared by the Robolectric tests below. waitFor drives the main looper's clock until a
 * condition yields a value. withStandIn and MockServiceApi both point the idfly.api.url system
 * property at a local HTTP server: the first for one block, the second for every test of a class.
 * printedLoginCode captures System.out so a test can read what the ServiceApiServer prints.
 */
package com.github.kr328.clash

import android.os.Looper
import com.github.kr328.clash.stub.ServiceApiServer
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.time.Duration

/** Runs the main looper, its clock included, until value gives non-null, while background work finishes. */
fun <T> waitFor(value: () -> T?): T {
    // At most 300 rounds run. Each advances the looper clock 50 ms and then sleeps 10 ms of real
    // time, so a condition gets about 15 s of looper time and at least 3 s of wall time before the
    // AssertionError. The return inside the inline repeat leaves waitFor itself.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        value()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("Condition not met")
}

/** Runs block with the service API stand-in as the service address. */
fun <T> withStandIn(block: () -> T): T {
    val standIn = ServiceApiServer(File("stubs/server/nodes.json")).start()
    // This is set after a MockServiceApi rule's before(), so inside block the ServiceApiServer
    // replaces the rule's address. The property is not cleared here; it is cleared only in
    // MockServiceApi.after().
    System.setProperty("idfly.api.url", standIn.url)
    try {
        return block()
    } finally {
        standIn.stop()
    }
}

/** The login code that the stand-in prints while action runs. */
fun printedLoginCode(action: () -> Unit): String {
    val console = ByteArrayOutputStream()
    val out = System.out
    System.setOut(PrintStream(console))
    try {
        action()
    } finally {
        System.setOut(out)
    }
    // The code is whatever follows the last colon-and-space in the captured output, trimmed. A
    // later printed line containing a colon and space would be taken instead.
    return console.toString().substringAfterLast(": ").trim()
}

/** A MockWebServer as the service address for each test. */
class MockServiceApi : ExternalResource() {
    val server = MockWebServer()

    override fun before() {
        server.start()
        System.setProperty("idfly.api.url", server.url("/").toString())
    }

    override fun after() {
        server.close()
        System.clearProperty("idfly.api.url")
    }

    /**
     * Replies are served in the order they are queued, one per request, so each reply must be
     * queued before the client call it answers.
     */
    fun reply(body: String, code: Int = 200) = server.enqueue(MockResponse.Builder().code(code).body(body).build())
}
