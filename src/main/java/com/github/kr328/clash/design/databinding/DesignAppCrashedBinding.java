/*
 * Base binding for the crash screen. It keeps the logs text, activity bar and scroll root, and
 * reserves one observed field slot for its subclass. setSelf is where a subclass receives the
 * design, stored in mSelf.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.Design;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;

public abstract class DesignAppCrashedBinding extends ViewDataBinding {
    public final TextView logsView;
    public final ActivityBarLayout activityBarLayout;
    public final ObservableScrollView scrollRoot;

    protected Design<?> mSelf;

    /**
     * The root comes first here, then the logs view, then the binding component; callers must pass
     * arguments in this order.
     */
    protected DesignAppCrashedBinding(View root, TextView logsView, DataBindingComponent bindingComponent,
            ActivityBarLayout activityBarLayout, ObservableScrollView scrollRoot) {
        super(bindingComponent, root, 1);
        this.logsView = logsView;
        this.activityBarLayout = activityBarLayout;
        this.scrollRoot = scrollRoot;
    }

    public abstract void setSelf(Design<?> self);
}
