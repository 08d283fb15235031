/*
 * Base binding for the large action label row. It keeps the icon, text and subtext views its
 * subclass hands in. The field count of 0 passed to ViewDataBinding means it observes no fields.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ComponentLargeActionLabelBinding extends ViewDataBinding {
    public final View iconView;
    public final TextView textView;
    public final TextView subtextView;

    protected ComponentLargeActionLabelBinding(DataBindingComponent bindingComponent, View root, View iconView,
            TextView textView, TextView subtextView) {
        super(bindingComponent, root, 0);
        this.iconView = iconView;
        this.textView = textView;
        this.subtextView = subtextView;
    }
}
