/*
 * Answers proxy-group queries and selections for the group named Proxy, reading and writing both
 * the core and the selections table. The active profile's uuid comes from the service preferences
 * that ProfileManager writes. load reads that profile's config from importedDir and replays its
 * saved selections, and queryProxyGroup calls it first when the core is not running.
 */
package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.core.Core
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.data.Selection
import com.github.kr328.clash.service.remote.IClashManager
import com.github.kr328.clash.service.remote.ProxyGroup
import com.github.kr328.clash.service.util.importedDir
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

class ClashManager(private val context: Context, private val database: Database) : IClashManager {
    override suspend fun queryProxyGroup(): ProxyGroup = withContext(Dispatchers.IO) {
        if (!Core.running) load(context, database)
        ProxyGroup(Core.mode, Core.proxies(GROUP), Core.selected(GROUP))
    }

    override suspend fun selectProxy(name: String) = withContext(Dispatchers.IO) {
        // With no active profile, the selection is neither stored nor applied, and the call
        // returns quietly.
        val uuid = activeProfile(context) ?: return@withContext
        // The choice is stored before it is applied, so load can replay it on the next start.
        database.selectionDao().setSelected(Selection(uuid, GROUP, name))
        Core.select(GROUP, name)
        Unit
    }

    override fun queryTrafficTotal(): Long = Core.forwarded

    companion object {
        const val GROUP = "Proxy"

        fun activeProfile(context: Context): UUID? = context.getSharedPreferences("service", Context.MODE_PRIVATE)
            .getString(ProfileManager.KEY_ACTIVE, null)?.let(UUID::fromString)

        /** Loads the active profile's config into the core with its saved selections. */
        fun load(context: Context, database: Database) {
            val uuid = activeProfile(context) ?: error("No active profile")
            Core.load(context.importedDir.resolve("$uuid/config.yaml"))
            database.selectionDao().querySelections(uuid).forEach { Core.select(it.proxy, it.selected) }
        }
    }
}
