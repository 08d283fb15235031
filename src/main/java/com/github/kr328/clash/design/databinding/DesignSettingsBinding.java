/*
 * Base binding for the settings screen, holding its activity bar and scroll root with one observed
 * field slot. setSelf takes the SettingsDesign the layout is bound to, which SettingsDesign passes
 * in from its init.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.SettingsDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;

public abstract class DesignSettingsBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final ObservableScrollView scrollRoot;

    protected SettingsDesign mSelf;

    protected DesignSettingsBinding(DataBindingComponent bindingComponent, View root, ActivityBarLayout activityBarLayout,
            ObservableScrollView scrollRoot) {
        super(bindingComponent, root, 1);
        this.activityBarLayout = activityBarLayout;
        this.scrollRoot = scrollRoot;
    }

    public abstract void setSelf(SettingsDesign self);
}
