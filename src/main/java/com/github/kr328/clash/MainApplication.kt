/*
 * Sets up process-wide state in order. It stores the application in Global and attaches
 * ApplicationObserver. It then binds RemoteService with auto-create, registers the broadcast
 * receiver and launches Remote on Global's scope, which lasts as long as the process.
 */
package com.github.kr328.clash

import android.app.Application
import android.content.Intent
import com.github.kr328.clash.common.Global
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.service.RemoteService
import com.github.kr328.clash.util.ApplicationObserver
import kotlinx.coroutines.launch

open class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        Global.init(this)
        ApplicationObserver.attach(this)

        bindService(Intent(this, RemoteService::class.java), Remote.service.connection, BIND_AUTO_CREATE)
        Remote.broadcasts.register()
        Global.launch { Remote.launch() }
    }
}
