/*
 * Turns the proxy service's started and stopped broadcasts into calls on registered Observer
 * objects, and keeps the last state it saw in clashRunning. clashRunning stays false until
 * register has run and a broadcast has arrived. Observers are kept in a set, so adding the same
 * observer twice has no effect.
 */
package com.github.kr328.clash.remote

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.github.kr328.clash.service.ClashService

/**
 * Receives the proxy service's started and stopped broadcasts and tells the observers.
 */
class Broadcasts(val context: Application) {
    interface Observer {
        fun onStarted()
        fun onStopped()
    }

    private val observers = mutableSetOf<Observer>()

    var clashRunning = false
        private set

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any action other than the started one sets it false, and with this filter the only
            // other action is the stopped one.
            clashRunning = intent.action == ClashService.ACTION_CLASH_STARTED
            // The loop walks a copy of the set, so an observer may add or remove observers from
            // inside its callback.
            observers.toList().forEach { if (clashRunning) it.onStarted() else it.onStopped() }
        }
    }

    /** Starts receiving; the application calls this once at start. */
    fun register() {
        val filter = IntentFilter(ClashService.ACTION_CLASH_STARTED).apply { addAction(ClashService.ACTION_CLASH_STOPPED) }
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= 33)
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else
            context.registerReceiver(receiver, filter)
    }

    fun addObserver(observer: Observer) {
        observers.add(observer)
    }

    fun removeObserver(observer: Observer) {
        observers.remove(observer)
    }
}
