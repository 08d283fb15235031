/*
 * Exercises the main and settings screens under Robolectric against a profile installed before
 * each test from two nodes, A and B. Each test reads the screen's generated data-binding object
 * from the tag of the content view's first child and drives its mboundView fields directly. It
 * then uses waitUntil to wait for the views or the started intents to change. Proxy state is
 * checked through Core and saved selections through the Room database, so the test reads the same
 * store the app writes.
 */
package com.github.kr328.clash

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.github.kr328.clash.core.Core
import com.github.kr328.clash.design.databinding.DesignMainBindingImpl
import com.github.kr328.clash.design.databinding.DesignSettingsBindingImpl
import com.github.kr328.clash.idfly.data.IdFlySession
import com.github.kr328.clash.idfly.data.IdFlySessionStore
import com.github.kr328.clash.idfly.domain.IdFlyClashConfigBuilder
import com.github.kr328.clash.idfly.domain.IdFlyProfileInstaller
import com.github.kr328.clash.idfly.domain.ProfileInstallResult
import com.github.kr328.clash.idfly.model.NodeConfig
import com.github.kr328.clash.idfly.model.NodePayload
import com.github.kr328.clash.service.ClashService
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.data.Selection
import com.github.kr328.clash.util.withProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = IdFlySessionStore(app)
    private lateinit var profile: UUID

    @Before
    fun installProfile() = runBlocking {
        // Runs the main-thread tasks queued while the application started, before the install.
        shadowOf(Looper.getMainLooper()).idle()
        // The two nodes differ only in name.
        val nodes = listOf("A", "B").map { NodeConfig(1, it, "node.test", 8388, "pw", "aes-128-gcm", null, null, true, false) }
        val result = IdFlyProfileInstaller(app, store).install(IdFlyClashConfigBuilder().build(NodePayload(nodes, emptyList())))
        // The cast fails the test at once if the install did not succeed.
        profile = UUID.fromString((result as ProfileInstallResult.Success).uuid)
        // A signed-in session with an email and a token; after logout, only the email and the
        // device uuid are expected to remain.
        store.preferences.edit().putString("email", "me@test").putString("token", "t").apply()
    }

    /**
     * takeIf turns false into null, so waitFor keeps waiting until the condition holds.
     */
    private fun waitUntil(condition: () -> Boolean) = waitFor { condition().takeIf { it } }

    private inline fun <reified T> Activity.binding() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0).tag as T

    @Test
    fun toggleStartsAndStopsTheProxyAndTheScreenFollows() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().binding<DesignMainBindingImpl>()
        // The first node, A, is the initial selection, and the mode is rule.
        waitUntil { main.mboundView7.text == "A" && main.mboundView8.text == "rule" }
        assertEquals("Connect", main.mboundView3.text)

        shadowOf(app).clearStartedServices() // the binding of the background service
        main.mboundView2.performClick()
        // Robolectric only records started services, so the test builds and starts ClashService
        // itself from the captured intent.
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        val intent = shadowOf(app).nextStartedService
        assertEquals(ClashService::class.java.name, intent.component?.className)
        val service = Robolectric.buildService(ClashService::class.java, intent).create().startCommand(0, 1)
        waitUntil { main.mboundView3.text == "Disconnect" }
        assertTrue(Core.running)
        // Nothing has been forwarded yet, so the counter reads 0 B.
        assertEquals("0 B forwarded", main.mboundView4.text.toString())

        main.mboundView2.performClick()
        waitUntil { shadowOf(app).nextStoppedService != null }
        // The stop is only recorded, so the test destroys the service itself before the screen
        // returns to Connect.
        service.destroy()
        waitUntil { main.mboundView3.text == "Connect" }
        assertTrue(!Core.running)
    }

    @Test
    fun choosingANodeSavesTheSelectionAndShowsIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().binding<DesignMainBindingImpl>()
        waitUntil { main.mboundView7.text == "A" }

        main.mboundView5.performClick()
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // In this list, index 2 is B, which the click at position 2 then chooses.
        assertEquals(listOf("A", "Auto", "B"), List(list.count) { list.getItemAtPosition(it).toString() })
        list.performItemClick(null, 2, 2)

        waitUntil { main.mboundView7.text == "B" }
        // The read runs on Dispatchers.IO to stay off the main thread. One row for group Proxy
        // with B is expected, and the core reports B as well.
        val saved = runBlocking { withContext(Dispatchers.IO) { Database.open(app).selectionDao().querySelections(profile) } }
        assertEquals(listOf(Selection(profile, "Proxy", "B")), saved)
        assertEquals("B", Core.selected("Proxy"))
    }

    @Test
    fun settingsOpenTheSystemPagesAndLogoutReturnsToLogin() {
        // Created before logout, so the expected session can carry the same device uuid.
        val device = store.ensureDeviceUuid()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().binding<DesignSettingsBindingImpl>()

        settings.mboundView2.performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // The first button opens the app's system details page and the second opens the VPN
        // settings.
        val appPage = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appPage.action)
        assertEquals("package:com.idfly.app", appPage.dataString)
        settings.mboundView3.performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(Settings.ACTION_VPN_SETTINGS, shadowOf(app).nextStartedActivity.action)

        settings.mboundView4.performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task, so login becomes the only screen.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(IdFlySession("me@test", null, device, null), store.snapshot())
        // Logout also deletes the installed profile, so the query finds nothing.
        assertNull(runBlocking { withProfile { queryByUUID(profile) } })
    }
}
