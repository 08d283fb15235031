/*
 * Once decor fitting is off, the content lies under the system bars, so the listener hands the
 * current system bar sizes to the design's surface each time the insets change.
 */
package com.github.kr328.clash.util

import android.app.Activity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.github.kr328.clash.design.Design
import com.github.kr328.clash.design.ui.Insets

/**
 * Shows design as the activity's content, drawn behind the system bars, with the bars' insets on
 * its surface.
 */
fun Activity.setContentDesign(design: Design<*>) {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    setContentView(design.root)
    ViewCompat.setOnApplyWindowInsetsListener(design.root) { _, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        design.surface.setInsets(Insets(bars.left, bars.top, bars.right, bars.bottom))
        // The insets are returned unconsumed, so child views still receive them.
        insets
    }
}
