/*
 * Base binding for a settings page frame: an activity bar, a content container and a scroll root.
 * It is bound to a Surface rather than a design and keeps one observed field slot. The Surface
 * holds the insets and reports their changes as property 14.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;

public abstract class DesignSettingsCommonBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final FrameLayout content;
    public final ObservableScrollView scrollRoot;

    protected Surface mSurface;

    protected DesignSettingsCommonBinding(DataBindingComponent bindingComponent, View root,
            ActivityBarLayout activityBarLayout, FrameLayout content, ObservableScrollView scrollRoot) {
        super(bindingComponent, root, 1);
        this.activityBarLayout = activityBarLayout;
        this.content = content;
        this.scrollRoot = scrollRoot;
    }

    public abstract void setSurface(Surface surface);
}
