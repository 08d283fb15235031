/*
 * Tracks the binding to the remote service. On connect, the binder is stored in remote as an
 * IRemoteService. On disconnect, the holder is cleared. A second disconnect within ten seconds of
 * the previous one also unbinds the service and invokes crashed.
 */
package com.github.kr328.clash.remote

import android.app.Application
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.service.remote.IRemoteService
import com.github.kr328.clash.service.remote.IRemoteServiceProxy
import java.util.concurrent.TimeUnit

class Service(val context: Application, val crashed: () -> Unit) {

    val remote = RemoteHolder<IRemoteService>()

    companion object {
        val TOGGLE_CRASHED_INTERVAL = TimeUnit.SECONDS.toMillis(10)
    }

    val connection: ServiceConnection = object : ServiceConnection {
        // -1 means no disconnect yet, so the first disconnect's time difference far exceeds the
        // interval and never counts as a crash.
        private var lastCrashed: Long = -1

        // Uses the binder directly when it already implements IRemoteService, otherwise wraps it
        // in a proxy.
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            remote.set(
                if (binder is IRemoteService)
                    binder
                else IRemoteServiceProxy(binder)
            )
        }

        override fun onServiceDisconnected(name: ComponentName) {
            remote.set(null)

            // Two disconnects in a short interval are treated as a crash loop
            if (System.currentTimeMillis() - lastCrashed < TOGGLE_CRASHED_INTERVAL) {
                try {
                    context.unbindService(connection)
                } catch (e: Exception) {
                }
                remote.set(null)
                crashed()
            }

            // Updated on every disconnect, crash or not, so the window is measured from the latest
            // one.
            this.lastCrashed = System.currentTimeMillis()

            Log.w("RemoteService killed or crashed")
        }
    }

}
