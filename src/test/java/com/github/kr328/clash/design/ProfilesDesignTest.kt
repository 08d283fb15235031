/*
 * A Robolectric test of ProfilesDesign. It checks that the included recycler list sits directly
 * under the root, that the list is padded by the surface insets plus the toolbar height while the
 * bar takes only the top inset, and that the add and update buttons send Create and UpdateAll.
 */
package com.github.kr328.clash.design

import android.view.ContextThemeWrapper
import com.github.kr328.clash.design.ui.Insets
import com.idfly.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProfilesDesignTest {
    @Test
    fun includedListIsBoundAndButtonsSendRequests() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.BootstrapTheme)
        val design = ProfilesDesign(context)
        val list = design.binding.mainList.recyclerList
        // The included list's binding is built over the list view itself, and that view's parent
        // is the design's root.
        assertSame(design.root, list.parent)

        design.surface.setInsets(Insets(0, 24, 0, 16))
        val toolbar = context.resources.getDimensionPixelSize(R.dimen.toolbar_height)
        // With Insets(0, 24, 0, 16), the list's top padding is 24 plus the toolbar_height
        // dimension and its bottom padding is 16.
        assertEquals(listOf(24 + toolbar, 16), listOf(list.paddingTop, list.paddingBottom))
        assertEquals(24, design.binding.activityBarLayout.paddingTop)

        design.binding.addView.performClick()
        design.binding.updateView.performClick()
        assertEquals(
            listOf(ProfilesDesign.Request.Create, ProfilesDesign.Request.UpdateAll),
            List(2) { design.requests.tryReceive().getOrNull() },
        )
    }
}
