/*
 * Base binding for the profiles screen. It holds the add and update buttons and the activity bar.
 * As mainList, it also holds the included recycler list's own binding, which applies the list's
 * padding. Two observed field slots are passed to ViewDataBinding.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.ProfilesDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;

public abstract class DesignProfilesBinding extends ViewDataBinding {
    public final ImageView addView;
    public final ImageView updateView;
    public final CommonRecyclerListBindingImpl mainList;
    public final ActivityBarLayout activityBarLayout;

    protected ProfilesDesign mSelf;

    /**
     * The root comes before the two buttons and the binding component, unlike most bindings here.
     */
    protected DesignProfilesBinding(View root, ImageView addView, ImageView updateView,
            DataBindingComponent bindingComponent, CommonRecyclerListBindingImpl mainList,
            ActivityBarLayout activityBarLayout) {
        super(bindingComponent, root, 2);
        this.addView = addView;
        this.updateView = updateView;
        this.mainList = mainList;
        this.activityBarLayout = activityBarLayout;
    }

    public abstract void setSelf(ProfilesDesign self);
}
