/*
 * Writes a Clash config into a reused or newly created profile, commits and activates it, then
 * stores its UUID so the next install reuses that profile; exceptions become a Failure.
 */
package com.github.kr328.clash.idfly.domain

import android.content.Context
import com.github.kr328.clash.idfly.data.IdFlySessionStore
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.util.pendingDir
import com.github.kr328.clash.util.withProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

class IdFlyProfileInstaller(val context: Context, val sessionStore: IdFlySessionStore) {
    suspend fun install(profile: ClashProfile): ProfileInstallResult = withContext(Dispatchers.IO) {
        try {
            // A blank or missing stored UUID means no previous profile; a malformed one throws and
            // ends as Failure.
            val previous = sessionStore.snapshot().profileUuid?.takeIf { it.isNotBlank() }?.let(UUID::fromString)
            val uuid = withProfile {
                val existing = previous?.let { queryByUUID(it) }
                // If the stored profile no longer exists, a new file profile is created rather
                // than failing.
                val targetUuid = existing?.uuid ?: create(Profile.Type.File, "ID FLY", "")
                if (existing != null) patch(targetUuid, "ID FLY", "", 0L)

                val content = profile.content
                val directory = context.pendingDir.resolve(targetUuid.toString()).apply {
                    if (!exists()) mkdirs()
                    // The providers subfolder is created even when the directory already exists.
                    resolve("providers").mkdirs()
                }
                directory.resolve("config.yaml").writeText(content, Charsets.UTF_8)
                commit(targetUuid, null)

                val target = queryByUUID(targetUuid) ?: error("Committed profile is missing.")
                setActive(target)
                targetUuid
            }
            // Saved only after activation succeeds, so a failed install keeps the previous UUID.
            sessionStore.preferences.edit().putString("profile_uuid", uuid.toString()).apply()
            ProfileInstallResult.Success(uuid.toString())
        } catch (e: Exception) {
            ProfileInstallResult.Failure(e.message ?: "Gagal mengimpor konfigurasi ID FLY.")
        }
    }
}
