/*
 * Base binding for a text-field action row. It stores the action container, icon, title and text
 * views its subclass hands in. Its local field count of 0 means no observed fields; filling the
 * views is left to subclasses.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ComponentActionTextFieldBinding extends ViewDataBinding {
    public final FrameLayout actionView;
    public final View iconView;
    public final TextView titleView;
    public final TextView textView;

    protected ComponentActionTextFieldBinding(DataBindingComponent bindingComponent, View root, FrameLayout actionView,
            View iconView, TextView titleView, TextView textView) {
        super(bindingComponent, root, 0);
        this.actionView = actionView;
        this.iconView = iconView;
        this.titleView = titleView;
        this.textView = textView;
    }
}
