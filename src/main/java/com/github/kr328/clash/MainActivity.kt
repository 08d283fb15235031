/*
 * Runs the main screen. It observes service start and stop broadcasts and reads the proxy group
 * and total traffic from the remote service into MainDesign. It handles the design's requests in
 * one coroutine loop. The loop begins only after the first refresh, and earlier requests wait in
 * the design's channel. Each refresh queries the service again instead of keeping values between
 * calls.
 */
package com.github.kr328.clash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.Formatter
import androidx.appcompat.app.AppCompatActivity
import com.github.kr328.clash.design.MainDesign
import com.github.kr328.clash.remote.Broadcasts
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.service.ClashService
import com.github.kr328.clash.util.setContentDesign
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.idfly.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(), CoroutineScope by MainScope(), Broadcasts.Observer {
    private val design by lazy { MainDesign(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentDesign(design)
        // This observer is removed in onDestroy, so broadcasts stop reaching the activity once it
        // is destroyed.
        Remote.broadcasts.addObserver(this)

        launch {
            refresh()
            for (request in design.requests) {
                when (request) {
                    MainDesign.Request.ToggleStatus -> {
                        val intent = Intent(this@MainActivity, ClashService::class.java)
                        // The choice comes from the running flag the broadcasts hold, not from
                        // asking the service.
                        if (Remote.broadcasts.clashRunning) stopService(intent) else startService(intent)
                    }
                    MainDesign.Request.OpenProxy -> openProxy()
                    MainDesign.Request.OpenSettings -> startActivity(Intent(this@MainActivity, SettingsActivity::class.java))
                    MainDesign.Request.OpenHelp -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.help_url))))
                }
            }
        }
    }

    override fun onDestroy() {
        Remote.broadcasts.removeObserver(this)
        cancel()
        super.onDestroy()
    }

    override fun onStarted() {
        // Both callbacks only launch on the main scope, so they return at once and the refresh
        // runs afterwards.
        launch { refresh() }
    }

    override fun onStopped() {
        launch { refresh() }
    }

    /**
     * Pushes the running flag, the formatted traffic total, the mode and the selected node into
     * the design. For example, a total of 1536 bytes shows as about 1.5 kB. A missing selection
     * shows as an empty string.
     */
    private suspend fun refresh() {
        val clash = Remote.service.remote.get().clash()
        val group = clash.queryProxyGroup()
        design.setClashRunning(Remote.broadcasts.clashRunning)
        design.setForwarded(Formatter.formatFileSize(this, clash.queryTrafficTotal()))
        design.setMode(group.mode)
        design.setCurrentNode(group.now.orEmpty())
    }

    /** Offers the nodes of the "Proxy" group; the chosen one is saved and shown. */
    private suspend fun openProxy() {
        val clash = Remote.service.remote.get().clash()
        val group = clash.queryProxyGroup()
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.main_select_proxy)
            .setSingleChoiceItems(group.proxies.toTypedArray(), group.proxies.indexOf(group.now)) { dialog, which ->
                dialog.dismiss()
                launch {
                    // The choice is taken from the list read when the dialog opened; the refresh
                    // then shows the new node.
                    clash.selectProxy(group.proxies[which])
                    refresh()
                }
            }
            .show()
    }
}
