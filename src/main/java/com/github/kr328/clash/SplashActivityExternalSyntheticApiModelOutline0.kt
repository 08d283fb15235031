/*
 * Static helpers that each forward one call to an Android framework API added in later platform
 * versions, so callers reach it through a single plain method. None of them checks the running API
 * level, so callers must do that before calling.
 */
package com.github.kr328.clash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.RectF
import android.util.TypedValue
import android.widget.TextView

internal object SplashActivityExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, permission: String, flags: Int): Intent? {
        // Passing null as the handler makes the receiver run on the main thread.
        return context.registerReceiver(receiver, filter, permission, null, flags)
    }

    @JvmStatic
    fun startForegroundService(context: Context, intent: Intent) {
        context.startForegroundService(intent)
    }

    @JvmStatic
    fun setColorMode(configuration: Configuration, colorMode: Int) {
        configuration.colorMode = colorMode
    }

    @JvmStatic
    fun clipOutRect(canvas: Canvas, rect: RectF) {
        canvas.clipOutRect(rect)
    }

    @JvmStatic
    fun setAutoSizeTextTypeUniformWithConfiguration(textView: TextView, min: Int, max: Int, step: Int) {
        // Sizes are given in pixels, not in scaled units.
        textView.setAutoSizeTextTypeUniformWithConfiguration(min, max, step, TypedValue.COMPLEX_UNIT_PX)
    }

    @JvmStatic
    fun setFontVariationSettings(textView: TextView, fontVariationSettings: String) {
        textView.setFontVariationSettings(fontVariationSettings)
    }

    @JvmStatic
    fun setAutoSizeTextTypeUniformWithPresetSizes(textView: TextView, sizes: IntArray) {
        // The preset sizes are read as pixel values.
        textView.setAutoSizeTextTypeUniformWithPresetSizes(sizes, TypedValue.COMPLEX_UNIT_PX)
    }
}
