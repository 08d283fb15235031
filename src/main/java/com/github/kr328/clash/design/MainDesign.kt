/*
 * Wraps the main screen's binding. init hands the binding this design and the started and stopped
 * colors. Each setter passes one value straight to the binding, and MainActivity calls the setters
 * on every refresh. The four requests are the actions MainActivity's loop handles.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import com.github.kr328.clash.design.databinding.DesignMainBindingImpl
import com.idfly.app.R

class MainDesign(context: Context) : Design<MainDesign.Request>(context) {
    enum class Request { ToggleStatus, OpenProxy, OpenSettings, OpenHelp }

    private val binding = DesignMainBindingImpl(inflate(R.layout.design_main))

    override val root: View
        get() = binding.root

    init {
        binding.setSelf(this)
        binding.setColorClashStarted(context.getColor(R.color.color_clash_started))
        binding.setColorClashStopped(context.getColor(R.color.color_clash_stopped))
    }

    fun setClashRunning(running: Boolean) = binding.setClashRunning(running)

    fun setForwarded(forwarded: String) = binding.setForwarded(forwarded)

    fun setMode(mode: String) = binding.setMode(mode)

    fun setCurrentNode(node: String) = binding.setCurrentNode(node)
}
