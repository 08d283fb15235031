/*
 * A Robolectric test of SettingsDesign. The labels, which are the children of scroll_root's first
 * child, must send StartApp, StartNetwork and Logout in layout order, and they must be padded
 * below the toolbar by the surface insets.
 */
package com.github.kr328.clash.design

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import com.github.kr328.clash.design.ui.Insets
import com.idfly.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsDesignTest {
    @Test
    fun labelsSendTheirRequestsAndContentClearsTheBar() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.BootstrapTheme)
        val design = SettingsDesign(context)
        val labels = (design.root.findViewById<View>(R.id.scroll_root) as ViewGroup).getChildAt(0) as ViewGroup
        // Every child is clicked, but only three requests are read. A fourth label would go
        // unchecked, and a missing one would show up as a null.
        for (index in 0 until labels.childCount) labels.getChildAt(index).performClick()
        assertEquals(
            listOf(SettingsDesign.Request.StartApp, SettingsDesign.Request.StartNetwork, SettingsDesign.Request.Logout),
            List(3) { design.requests.tryReceive().getOrNull() },
        )

        design.surface.setInsets(Insets(0, 24, 0, 16))
        val toolbar = context.resources.getDimensionPixelSize(R.dimen.toolbar_height)
        // Top padding is the 24 inset plus toolbar_height, so the labels start below the bar.
        // Bottom padding is the 16 inset alone.
        assertEquals(listOf(24 + toolbar, 16), listOf(labels.paddingTop, labels.paddingBottom))
    }
}
