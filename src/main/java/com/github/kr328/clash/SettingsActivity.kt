/*
 * Runs the settings screen. One loop reads the design's requests and opens this package's system
 * details page, opens the VPN settings, or logs out. Logout reads the saved profile id first, then
 * clears the login and deletes that profile if there was one. Finally it replaces the task with
 * LoginActivity.
 */
package com.github.kr328.clash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.github.kr328.clash.design.SettingsDesign
import com.github.kr328.clash.idfly.data.IdFlySessionStore
import com.github.kr328.clash.idfly.domain.deleteProfileIfPresent
import com.github.kr328.clash.util.setContentDesign
import com.github.kr328.clash.util.withProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.UUID

class SettingsActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    private val design by lazy { SettingsDesign(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentDesign(design)

        launch {
            for (request in design.requests) {
                when (request) {
                    SettingsDesign.Request.StartApp ->
                        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
                    SettingsDesign.Request.StartNetwork -> startActivity(Intent(Settings.ACTION_VPN_SETTINGS))
                    SettingsDesign.Request.Logout -> logout()
                }
            }
        }
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }

    /** Clears the login with its profile, deletes the profile and goes back to login. */
    private suspend fun logout() {
        val store = IdFlySessionStore(this)
        // The id is read before clearLogin, which with clearProfile set clears it as well; a blank
        // id counts as none.
        val profile = store.snapshot().profileUuid?.takeIf { it.isNotBlank() }
        store.clearLogin(clearProfile = true)
        // The stored id must parse as a UUID, since UUID.fromString throws
        // IllegalArgumentException otherwise.
        if (profile != null) withProfile { deleteProfileIfPresent(this, UUID.fromString(profile)) }

        // Clearing the task removes this screen and the main screen, so Back cannot reach them
        // after logout.
        startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
