/*
 * Wraps the settings screen's binding and gives it this design. The three requests match
 * SettingsActivity's cases: app details, VPN settings and logout.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import com.github.kr328.clash.design.databinding.DesignSettingsBindingImpl
import com.idfly.app.R

class SettingsDesign(context: Context) : Design<SettingsDesign.Request>(context) {
    enum class Request { StartApp, StartNetwork, Logout }

    private val binding = DesignSettingsBindingImpl(inflate(R.layout.design_settings))

    override val root: View
        get() = binding.root

    init {
        binding.setSelf(this)
    }
}
