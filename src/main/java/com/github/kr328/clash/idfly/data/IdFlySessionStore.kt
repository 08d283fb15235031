/*
 * Keeps login state in a private SharedPreferences file and reads it back as an IdFlySession.
 * snapshot reads all four keys at once, and ensureDeviceUuid builds on it to create a device id
 * lazily. clearLogin removes the token, and the profile id only on request, so email and device id
 * survive a logout.
 */
package com.github.kr328.clash.idfly.data

import android.content.Context

import java.util.UUID

class IdFlySessionStore(context: Context) {
    val preferences = context.getSharedPreferences("id_fly_session", Context.MODE_PRIVATE)

    fun snapshot(): IdFlySession {
        return IdFlySession(
            email = preferences.getString(KEY_EMAIL, null),
            token = preferences.getString(KEY_TOKEN, null),
            deviceUuid = preferences.getString(KEY_DEVICE_UUID, null).orEmpty(),
            profileUuid = preferences.getString(KEY_PROFILE_UUID, null),
        )
    }

    /**
     * Chaining apply first runs the conditional removal on the same editor, then the trailing
     * apply writes both removals in one step.
     */
    fun clearLogin(clearProfile: Boolean = false) {
        preferences.edit()
            .remove(KEY_TOKEN)
            .apply {
                if (clearProfile) {
                    remove(KEY_PROFILE_UUID)
                }
            }
            .apply()
    }

    fun ensureDeviceUuid(): String {
        val current = snapshot().deviceUuid
        // A missing key reads as empty through orEmpty, so a blank value means no id has been
        // generated yet.
        if (current.isNotBlank()) {
            return current
        }

        val created = UUID.randomUUID().toString()
        // apply updates the in-memory preferences at once, so a later snapshot already returns
        // this id.
        preferences.edit()
            .putString(KEY_DEVICE_UUID, created)
            .apply()
        return created
    }

    private companion object {
        const val KEY_EMAIL = "email"
        const val KEY_TOKEN = "token"
        const val KEY_DEVICE_UUID = "device_uuid"
        const val KEY_PROFILE_UUID = "profile_uuid"
    }
}
