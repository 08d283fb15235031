/*
 * Robolectric tests of IdFlyProfileInstaller writing built configs as imported profiles. Repeated
 * installs reuse one profile UUID, write config.yaml under importedDir and leave the profile
 * active. A config with no proxies fails without touching the stored UUID, and
 * deleteProfileIfPresent removes both the record and its directory. Each test idles the main
 * looper first so the service connection is in place before install runs.
 */
package com.github.kr328.clash.idfly.domain

import android.os.Looper
import com.github.kr328.clash.idfly.data.IdFlySessionStore
import com.github.kr328.clash.idfly.model.NodeConfig
import com.github.kr328.clash.idfly.model.NodePayload
import com.github.kr328.clash.service.util.importedDir
import com.github.kr328.clash.util.withProfile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class IdFlyProfileInstallerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The store and the installer share one application, so the profile UUID the installer records
     * can be read through store.snapshot().
     */
    private val store = IdFlySessionStore(app)
    private val installer = IdFlyProfileInstaller(app, store)

    /**
     * A single default node with UDP on is enough for a valid profile. The node name is what tells
     * the two installs apart in config.yaml.
     */
    private fun profile(node: String) = IdFlyClashConfigBuilder().build(
        NodePayload(listOf(NodeConfig(1, node, "node.test", 8388, "pw", "aes-128-gcm", null, null, true, true)), emptyList())
    )

    @Test
    fun installReplacesTheActiveProfile() = runBlocking {
        shadowOf(Looper.getMainLooper()).idle() // delivers the service connection

        val first = installer.install(profile("first")) as ProfileInstallResult.Success
        val second = installer.install(profile("second")) as ProfileInstallResult.Success
        // A second install replaces the first in place rather than adding a second profile.
        assertEquals(first.uuid, second.uuid)

        val uuid = UUID.fromString(second.uuid)
        // The file holds the quoted name of the last node installed.
        assertTrue(app.importedDir.resolve("$uuid/config.yaml").readText().contains("\"second\""))
        val stored = withProfile { queryByUUID(uuid) }!!
        assertEquals("ID FLY", stored.name)
        assertTrue(stored.active)

        // Content with an empty proxies list is refused with a fixed message.
        val failed = installer.install(ClashProfile(content = "proxies: []\n"))
        assertEquals(ProfileInstallResult.Failure("Invalid config: no proxies"), failed)
        // The failed install leaves the recorded profile UUID as it was.
        assertEquals(first.uuid, store.snapshot().profileUuid)
    }

    @Test
    fun deleteProfileIfPresent() = runBlocking {
        shadowOf(Looper.getMainLooper()).idle()
        val uuid = UUID.fromString((installer.install(profile("node")) as ProfileInstallResult.Success).uuid)

        // this is the receiver that withProfile supplies, passed on to the helper.
        withProfile { deleteProfileIfPresent(this, uuid) }
        assertNull(withProfile { queryByUUID(uuid) })
        // The profile's directory under importedDir is removed along with its record.
        assertFalse(app.importedDir.resolve(uuid.toString()).exists())

        withProfile { deleteProfileIfPresent(this, uuid) } // absent: returns quietly
    }
}
