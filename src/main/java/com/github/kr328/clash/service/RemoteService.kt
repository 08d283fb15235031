/*
 * Hands out one binder whose ProfileManager and ClashManager share a single Database, created on
 * the first bind. The binder attaches itself as the local interface for IRemoteService.DESCRIPTOR.
 * Because of that, a client in the same process gets the object itself from queryLocalInterface
 * rather than a proxy.
 */
package com.github.kr328.clash.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.remote.IClashManager
import com.github.kr328.clash.service.remote.IProfileManager
import com.github.kr328.clash.service.remote.IRemoteService

/**
 * The background service, in the app's process: binding it gives the profile and clash managers.
 */
class RemoteService : Service() {
    private val binder by lazy {
        val database = Database.open(this)
        RemoteBinder(ProfileManager(this, database), ClashManager(this, database))
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Is the IRemoteService the app holds, and is attached as the binder's local interface too.
     */
    private class RemoteBinder(private val profile: IProfileManager, private val clash: IClashManager) : Binder(), IRemoteService, IInterface {
        init {
            // Registers this object under the descriptor, so queryLocalInterface with that
            // descriptor returns it.
            attachInterface(this, IRemoteService.DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        override fun profile(): IProfileManager = profile

        override fun clash(): IClashManager = clash
    }
}
