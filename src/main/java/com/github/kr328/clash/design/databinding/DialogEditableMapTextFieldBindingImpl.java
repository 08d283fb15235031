/*
 * Binds the editable key/value text field dialog layout, which has no bound expressions.
 * executeBindings only clears the pending flag, invalidateAll sets bit 1 and requests a rebind,
 * and onFieldChange never reports a change.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.BaseObservable;

import com.idfly.app.R;

public final class DialogEditableMapTextFieldBindingImpl extends EditableTextBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at 0, so hasPendingBindings is false until invalidateAll is called.
     */
    public long mDirtyFlags;

    static {
        // Maps key_view and value_view to slots 1 and 2.
        sViewsWithIds.put(R.id.key_view, 1);
        sViewsWithIds.put(R.id.value_view, 2);
    }

    public DialogEditableMapTextFieldBindingImpl(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, BaseObservable observable) {
        // No observables are registered, so no field change ever triggers a rebind.
        return false;
    }
}
