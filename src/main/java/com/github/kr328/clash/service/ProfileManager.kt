/*
 * Creates, edits, commits and removes profiles across two tables and two directories. A profile is
 * first a pending row with a folder under pendingDir. commit loads that config in the core, then
 * copies the folder to importedDir and writes the row to the imported table. Editing an imported
 * profile copies its row back into pending, so the same commit path applies to it. The active
 * profile is only a uuid in the service preferences, which ClashManager reads to start the core.
 * Every call runs on the IO dispatcher through io.
 */
package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.core.Core
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.data.Imported
import com.github.kr328.clash.service.data.Pending
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.remote.IProfileManager
import com.github.kr328.clash.service.util.importedDir
import com.github.kr328.clash.service.util.pendingDir
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * Keeps profiles in the Room tables and their files in pendingDir / importedDir.
 */
class ProfileManager(private val context: Context, private val database: Database) : IProfileManager {
    private val preferences = context.getSharedPreferences("service", Context.MODE_PRIVATE)

    override suspend fun create(type: Profile.Type, name: String, source: String): UUID = io {
        val uuid = UUID.randomUUID()
        // A new profile starts with interval, upload, download, total and expire all 0, and the
        // creation time in milliseconds.
        database.pendingDao().insert(Pending(uuid, name, type, source, 0, 0, 0, 0, 0, System.currentTimeMillis()))
        // Any leftover folder under the same uuid is cleared, so the new profile starts with an
        // empty directory.
        context.pendingDir.resolve(uuid.toString()).apply { deleteRecursively(); mkdirs() }
        uuid
    }

    override suspend fun patch(uuid: UUID, name: String, source: String, interval: Long) = io {
        val pending = database.pendingDao()
        val current = pending.queryByUUID(uuid)
        if (current != null) {
            pending.update(current.copy(name = name, source = source, interval = interval))
        } else {
            // The imported row comes back as a Pending: both tables have the same columns.
            val imported = database.importedDao().queryByUUID(uuid) ?: error("Profile $uuid not found")
            // The imported row is copied into pending with the new values, and the imported copy
            // stays as it was until commit.
            pending.insert(imported.copy(name = name, source = source, interval = interval))
        }
    }

    override suspend fun commit(uuid: UUID, callback: ((String) -> Unit)?) = io {
        val row = database.pendingDao().queryByUUID(uuid) ?: error("Profile $uuid not found")
        val dir = context.pendingDir.resolve(uuid.toString())
        // The config is loaded before anything is copied, so if loading throws, the imported files
        // and row stay as they were.
        Core.load(dir.resolve("config.yaml"))

        val target = context.importedDir.resolve(uuid.toString())
        // The old imported folder is removed first, so files no longer in the pending folder do
        // not remain.
        target.deleteRecursively()
        dir.copyRecursively(target)

        val imported = row.run { Imported(uuid, name, type, source, interval, upload, download, total, expire, createdAt) }
        // Inserts into imported abort on an existing uuid, so committing a profile again updates
        // its row instead.
        if (database.importedDao().queryByUUID(uuid) == null)
            database.importedDao().insert(imported)
        else
            database.importedDao().update(imported)

        database.pendingDao().remove(uuid)
        dir.deleteRecursively()
        Unit
    }

    override suspend fun queryByUUID(uuid: UUID): Profile? = io {
        database.importedDao().queryByUUID(uuid)?.run {
            // A profile counts as active when its uuid string equals the one stored under
            // KEY_ACTIVE. Only imported rows are looked up here, so a profile that is only pending
            // gives null.
            Profile(uuid, name, type, source, uuid.toString() == preferences.getString(KEY_ACTIVE, null), interval)
        }
    }

    override suspend fun setActive(profile: Profile) = io {
        preferences.edit().putString(KEY_ACTIVE, profile.uuid.toString()).apply()
    }

    /**
     * Removes both rows and both folders. A row or folder that does not exist is not an error.
     */
    override suspend fun delete(uuid: UUID) = io {
        database.pendingDao().remove(uuid)
        database.importedDao().remove(uuid)
        context.pendingDir.resolve(uuid.toString()).deleteRecursively()
        context.importedDir.resolve(uuid.toString()).deleteRecursively()
        Unit
    }

    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }

    companion object {
        // The uuid of the active profile, for the proxy service to load.
        const val KEY_ACTIVE = "active_profile"
    }
}
