/*
 * main starts the local API server and stores its URL in a system property. It then runs Launch
 * through JUnitCore, stops the server, prints failure traces and exits with 0 if every test
 * passed, 1 otherwise. Launch builds SplashActivity and advances the main looper until an activity
 * start is recorded. It then builds that activity from the recorded intent and prints each
 * visible, non-blank text in its view tree.
 */
package com.github.kr328.clash.example

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.kr328.clash.SplashActivity
import com.github.kr328.clash.stub.ServiceApiServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * Starts the app with Robolectric as its host (the host's part is TestMainApplication): the service
 * API stand-in runs on this machine, SplashActivity launches, and the screen it reaches is printed.
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val server = ServiceApiServer(File("stubs/server/nodes.json")).start()
        // The property is set before runClasses, so it already holds the URL when the test starts.
        System.setProperty("idfly.api.url", server.url)
        val result = JUnitCore.runClasses(Launch::class.java)
        server.stop()
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The loop polls for up to 300 rounds. Each round advances the main looper by 50 ms of
        // virtual time and sleeps 20 ms of real time, so at most 15 s of looper time pass. Once a
        // start is recorded, the remaining rounds return at once without idling.
        repeat(300) {
            if (shadowOf(app).peekNextStartedActivity() != null) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        val next = shadowOf(app).nextStartedActivity ?: error("The splash screen opened nothing")
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        println("Screen: ${screen.javaClass.simpleName}")
        texts(screen.window.decorView).forEach { println("  $it") }
    }

    /**
     * Walks the tree depth first and skips hidden views with their children. A TextView yields its
     * text, or its hint when the text is empty, and blank results are dropped.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
