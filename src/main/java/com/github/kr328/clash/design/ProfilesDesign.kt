/*
 * Wraps the profiles screen's binding, gives it this design, and exposes the binding and the
 * rotate animation to outside callers. Its two requests are Create and UpdateAll.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import com.github.kr328.clash.design.databinding.DesignProfilesBindingImpl
import com.idfly.app.R

class ProfilesDesign(context: Context) : Design<ProfilesDesign.Request>(context) {
    enum class Request { Create, UpdateAll }

    @JvmField
    val binding = DesignProfilesBindingImpl(inflate(R.layout.design_profiles))

    // One turn of the update button while the profiles update.
    @JvmField
    val rotateAnimation: Animation = RotateAnimation(
        0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
    ).apply { duration = 1000 }

    override val root: View
        get() = binding.root

    init {
        binding.setSelf(this)
    }
}
