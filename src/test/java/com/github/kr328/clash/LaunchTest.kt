/*
 * Runs the splash update check and the login screen under Robolectric against MockServiceApi,
 * which serves its replies in the order they were queued. Each test queues a reply, launches an
 * activity, and then uses waitFor to wait until a block yields a non-null value, such as the next
 * started activity or the latest dialog. The session is read and written through IdFlySessionStore
 * on the same application, so a test can store a token before launch or inspect the saved session
 * afterwards.
 */
package com.github.kr328.clash

import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.github.kr328.clash.idfly.data.IdFlySessionStore
import com.idfly.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = IdFlySessionStore(app)
    @get:Rule
    val api = MockServiceApi()
    private val server = api.server

    private fun nextScreen() = waitFor { shadowOf(app).nextStartedActivity }

    /**
     * Queues a version reply and then launches SplashActivity, whose check consumes that reply;
     * force defaults to false.
     */
    private fun splash(version: String, force: Boolean = false, apk: String = "") {
        api.reply("""{"code":200,"data":{"version":"$version","force":$force,"apk":"$apk"}}""")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
    }

    private fun updateDialog() = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }

    private fun AlertDialog.progressText() = findViewById<TextView>(R.id.update_progress_text)!!.text.toString()

    @Test
    fun splashRoutesToLoginWithoutSessionAndToMainWithOne() {
        splash("1.0.0")
        assertEquals(LoginActivity::class.java.name, nextScreen().component?.className)
        // The app sends its own version in a version header. A reply of 1.0.0 therefore equals the
        // installed version, and no update dialog appears before routing.
        assertEquals("1.0.0", server.takeRequest().headers["version"])

        // With token and profile_uuid stored, the same reply now routes to the main screen.
        store.preferences.edit().putString("token", "t").putString("profile_uuid", "p").apply()
        splash("1.0.0")
        assertEquals(MainActivity::class.java.name, nextScreen().component?.className)
    }

    @Test
    fun newerVersionAsksAndLaterContinuesWhileForcedHasNoLater() {
        // 1.2.0 is newer than the installed 1.0.0, so an optional dialog opens, and its negative
        // button lets the launch continue.
        splash("1.2.0")
        val optional = updateDialog()
        assertTrue(optional.findViewById<TextView>(R.id.update_message)!!.text.contains("1.2.0"))
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(LoginActivity::class.java.name, nextScreen().component?.className)

        splash("2.0.0", force = true)
        // The identity check skips the earlier optional dialog, which can still be the latest one
        // until the forced dialog appears.
        val forced = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== optional } }
        assertFalse(forced.getButton(AlertDialog.BUTTON_NEGATIVE).isShown)
        assertFalse(shadowOf(forced).isCancelable)
    }

    @Test
    fun downloadAsksForInstallPermissionThenOpensTheInstaller() {
        // The apk URL points at the mock server, so the download is answered by the next queued
        // reply.
        val apk = server.url("/update.apk").toString()
        api.reply("""{"code":200,"data":{"version":"3.0.0","apk":"$apk"}}""")
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Queued second, so it answers the download and not the version check.
        api.reply("APK-BYTES")
        val dialog = updateDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // At first the package manager reports no install permission. The app therefore opens the
        // system page for its own package, shows the permission text and keeps the download in the
        // cache as updates/idfly-<version>.apk.
        val permission = nextScreen()
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, permission.action)
        assertEquals("package:com.idfly.app", permission.dataString)
        assertEquals(app.getString(R.string.id_fly_update_install_permission), dialog.progressText())
        assertEquals("APK-BYTES", File(app.cacheDir, "updates/idfly-3.0.0.apk").readText())

        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Pausing and resuming makes the activity check the permission again, which is now
        // granted.
        controller.pause().resume()
        // The installer opens, then the dialog closes and the launch goes on to login.
        val started = List(2) { nextScreen() }.associateBy { it.action }
        // The two intents are keyed by action. The login intent has no action, so it is stored
        // under null, and the order in which they start does not matter.
        val installer = started.getValue(Intent.ACTION_VIEW)
        assertEquals("content://com.idfly.app.update.fileprovider/updates/idfly-3.0.0.apk", installer.dataString)
        assertEquals("application/vnd.android.package-archive", installer.type)
        assertEquals(LoginActivity::class.java.name, started[null]?.component?.className)
    }

    @Test
    fun blankOrSchemelessUrlAndFailedDownloadShowTheirMessages() {
        splash("3.0.0")
        val blank = updateDialog()
        blank.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // ifEmpty turns the empty progress text into null, so the wait ends as soon as a message
        // appears.
        assertEquals(app.getString(R.string.id_fly_update_invalid_url), waitFor { blank.progressText().ifEmpty { null } })

        splash("3.0.0", apk = "updates.example/app.apk")
        val schemeless = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== blank } }
        schemeless.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(app.getString(R.string.id_fly_update_invalid_url), waitFor { schemeless.progressText().ifEmpty { null } })

        splash("3.0.0", apk = server.url("/missing.apk").toString())
        val failed = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== schemeless } }
        // Queued after the dialog is shown, so the 404 answers the download.
        api.reply("gone", code = 404)
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val message = app.getString(R.string.id_fly_update_download_failed)
        waitFor { failed.progressText().takeIf { it == message } }
    }

    @Test
    fun loginWithTheRightCodeEndsOnMainAndAWrongCodeShowsTheError() = withStandIn {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val status = login.findViewById<TextView>(R.id.login_status)
        login.findViewById<TextView>(R.id.login_email).text = "Me@Test.example"
        // printedLoginCode yields the code for the send-code click made inside its block, and the
        // block waits until the status shows a message.
        val code = printedLoginCode {
            login.findViewById<TextView>(R.id.login_send_code).performClick()
            waitFor<String> { status.text.toString().ifEmpty { null } }
        }

        // A wrong code shows the error and keeps the screen open, so the right code can be tried
        // next.
        login.findViewById<TextView>(R.id.login_code).text = "000000"
        login.findViewById<TextView>(R.id.login_submit).performClick()
        waitFor { status.text.toString().takeIf { it == "Invalid login code." } }

        login.findViewById<TextView>(R.id.login_code).text = code
        login.findViewById<TextView>(R.id.login_submit).performClick()
        assertEquals(MainActivity::class.java.name, nextScreen().component?.className)
        val session = store.snapshot()
        assertEquals("me@test.example", session.email)
        assertTrue(!session.token.isNullOrBlank() && !session.profileUuid.isNullOrBlank())
    }
}
