/*
 * Holds the views of the large action label layout for ComponentLargeActionLabelBinding: an icon
 * plus a main and a secondary text view. No expressions are bound. invalidateAll marks the binding
 * dirty and requests a rebind, and executeBindings just clears that mark, which hasPendingBindings
 * reads back.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.BaseObservable;
import androidx.databinding.DataBindingComponent;

import com.idfly.app.R;

public final class ComponentLargeActionLabelBindingImpl extends ComponentLargeActionLabelBinding {

    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    public ComponentLargeActionLabelBindingImpl(DataBindingComponent bindingComponent, View root, View iconView,
            TextView textView, TextView subtextView) {
        super(bindingComponent, root, iconView, textView, subtextView);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Checked under the same lock that invalidateAll and executeBindings use when they
            // write the flag.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, BaseObservable object) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    static {
        // Assigns index 1 to the icon, 2 to the text view and 3 to the subtext view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_view, 1);
        sViewsWithIds.put(R.id.text_view, 2);
        sViewsWithIds.put(R.id.subtext_view, 3);
    }
}
