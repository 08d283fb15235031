/*
 * Starts the core from the active profile when the service is started, and marks it stopped when
 * the service is destroyed. Both changes are announced through broadcasts limited to this package,
 * which Broadcasts receives. Binding is not offered, so onBind returns null.
 */
package com.github.kr328.clash.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.core.Core
import com.github.kr328.clash.service.data.Database
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The proxy service: runs the active profile in the core while started, and broadcasts
 * ACTION_CLASH_STARTED and ACTION_CLASH_STOPPED to the app.
 */
class ClashService : Service(), CoroutineScope by MainScope() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start request while the core already runs does nothing.
        if (Core.running) return START_NOT_STICKY
        launch {
            try {
                // Loading runs on the IO dispatcher. The running flag and the started broadcast
                // follow only if it succeeds; a failure is logged and stops the service instead.
                withContext(Dispatchers.IO) { ClashManager.load(this@ClashService, Database.open(this@ClashService)) }
                Core.running = true
                sendBroadcast(Intent(ACTION_CLASH_STARTED).setPackage(packageName))
            } catch (e: Exception) {
                Log.w("Proxy start failed: ${e.message}", e)
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Cancels the scope, so a start still in progress does not go on after the service is
        // destroyed.
        cancel()
        Core.running = false
        sendBroadcast(Intent(ACTION_CLASH_STOPPED).setPackage(packageName))
        super.onDestroy()
    }

    companion object {
        const val ACTION_CLASH_STARTED = "com.idfly.app.action.CLASH_STARTED"
        const val ACTION_CLASH_STOPPED = "com.idfly.app.action.CLASH_STOPPED"
    }
}
