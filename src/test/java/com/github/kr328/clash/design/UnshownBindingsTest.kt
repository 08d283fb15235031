/*
 * A Robolectric test that builds binding classes straight over their inflated layouts, without the
 * design classes that normally own them. Two of the bindings take their insets from a MainDesign
 * whose insets are set first, either through its surface or through the design itself, and must
 * turn those insets into paddings. The other bindings must finish a full rebind inside
 * invalidateAll.
 */
package com.github.kr328.clash.design

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import com.github.kr328.clash.design.databinding.*
import com.github.kr328.clash.design.ui.Insets
import com.idfly.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UnshownBindingsTest {
    @Test
    fun bindingsBuildOverTheirLayoutsAndBindInsets() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.BootstrapTheme)
        // Views are inflated with no parent and are not attached, so each root stands alone.
        fun inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, null, false)
        val toolbar = context.resources.getDimensionPixelSize(R.dimen.toolbar_height)
        // The design's surface carries a top inset of 24 and a bottom inset of 16 for every
        // binding below.
        val design = MainDesign(context).apply { surface.setInsets(Insets(0, 24, 0, 16)) }

        val common = DesignSettingsCommonBindingImpl(inflate(R.layout.design_settings_common))
        // Through the shared surface, the bar gets the top inset of 24 alone. The content adds
        // toolbar_height to that 24 and keeps 16 below.
        common.setSurface(design.surface)
        assertEquals(listOf(24, 24 + toolbar, 16),
            listOf(common.activityBarLayout.paddingTop, common.content.paddingTop, common.content.paddingBottom))

        val crashed = DesignAppCrashedBindingImpl(inflate(R.layout.design_app_crashed))
        // setSelf takes the whole MainDesign, and the scroll root ends up with the same paddings
        // as the settings content above: top 24 plus toolbar_height, bottom 16.
        crashed.setSelf(design)
        assertEquals(listOf(24 + toolbar, 16), listOf(crashed.scrollRoot.paddingTop, crashed.scrollRoot.paddingBottom))

        val label = inflate(R.layout.component_large_action_label)
        val field = inflate(R.layout.component_action_text_field)
        val fetch = inflate(R.layout.dialog_fetch_status)
        // Every binding gets null as its component. The first three also receive their child
        // views, looked up by id in the inflated root.
        val others = listOf(
            ComponentLargeActionLabelBindingImpl(null, label, label.findViewById(R.id.icon_view),
                label.findViewById(R.id.text_view), label.findViewById(R.id.subtext_view)),
            ComponentActionTextFieldBindingImpl(null, field, field.findViewById(R.id.action_view),
                field.findViewById(R.id.icon_view), field.findViewById(R.id.title_view), field.findViewById(R.id.text_view)),
            DialogFetchStatusBindingImpl(null, fetch, fetch.findViewById(R.id.progress_indicator), fetch.findViewById(R.id.text)),
            AdapterEditableTextListBindingImpl(null, inflate(R.layout.adapter_editable_text_list), 0),
            AdapterEditableTextMapBindingImpl(null, inflate(R.layout.adapter_editable_text_map), 0),
            DialogEditableMapTextFieldBindingImpl(null, inflate(R.layout.dialog_editable_map_text_field), 0),
        )
        for (binding in others) {
            // invalidateAll must leave nothing pending, so any rebind it triggers has to run
            // before it returns.
            binding.invalidateAll()
            assertFalse(binding.hasPendingBindings())
        }
    }
}
