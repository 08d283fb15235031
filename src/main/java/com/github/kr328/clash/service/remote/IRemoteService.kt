/*
 * Hands out the two managers of the background service from one binder.
 */
package com.github.kr328.clash.service.remote

import android.os.IBinder

/**
 * What the background service offers the app.
 */
interface IRemoteService {
    fun profile(): IProfileManager

    fun clash(): IClashManager

    companion object {
        /**
         * Must match the descriptor that the service registers on its binder. Otherwise
         * queryLocalInterface returns null and the cast in IRemoteServiceProxy throws.
         */
        const val DESCRIPTOR = "com.github.kr328.clash.service.remote.IRemoteService"
    }
}

/**
 * The path for a binder that is not an IRemoteService itself. The service runs in the app's own
 * process, so no marshalling is needed: the binder's local interface is the service.
 */
class IRemoteServiceProxy(binder: IBinder) :
    IRemoteService by binder.queryLocalInterface(IRemoteService.DESCRIPTOR) as IRemoteService
