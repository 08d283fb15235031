/*
 * Inflates the label layout into this frame and builds its binding by hand from the three child
 * views. It then fills those views from the XML attributes and recycles the attribute array. A
 * label without a subtext hides the subtext view.
 */
package com.github.kr328.clash.design.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.github.kr328.clash.design.databinding.ComponentActionLabelBindingImpl
import com.idfly.app.R

// A clickable row showing the icon, text and subtext given in its XML attributes.
class ActionLabel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val binding: ComponentActionLabelBindingImpl

    init {
        // The layout is inflated with this frame as parent, for its layout parameters, but not
        // attached; addView attaches it.
        val root = LayoutInflater.from(context).inflate(R.layout.component_action_label, this, false)
        addView(root)
        binding = ComponentActionLabelBindingImpl(
            null, root, root.findViewById(R.id.icon_view),
            root.findViewById(R.id.text_view), root.findViewById(R.id.subtext_view),
        )
        context.obtainStyledAttributes(attrs, R.styleable.ActionLabel).apply {
            binding.iconView.background = getDrawable(R.styleable.ActionLabel_android_icon)
            binding.textView.text = getText(R.styleable.ActionLabel_android_text)
            binding.subtextView.text = getText(R.styleable.ActionLabel_subtext)
            // getText gives null for an absent attribute, which leaves the text view empty, so it
            // is hidden.
            binding.subtextView.visibility = if (binding.subtextView.text.isEmpty()) View.GONE else View.VISIBLE
            recycle()
        }
    }
}
