/*
 * Binds the fetch-status dialog layout, whose linear progress indicator and text view are passed
 * straight to the base class. Nothing in it is data-bound: invalidateAll sets one pending bit and
 * requests a rebind, executeBindings only clears it, and hasPendingBindings reports whether that
 * bit is still set.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.BaseObservable;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.idfly.app.R;

public final class DialogFetchStatusBindingImpl extends DialogFetchStatusBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Defaults to 0, so a fresh instance reports no pending bindings.
     */
    public long mDirtyFlags;

    static {
        // Maps progress_indicator and text to slots 1 and 2.
        sViewsWithIds.put(R.id.progress_indicator, 1);
        sViewsWithIds.put(R.id.text, 2);
    }

    public DialogFetchStatusBindingImpl(DataBindingComponent dataBindingComponent, View view, LinearProgressIndicator linearProgressIndicator, TextView textView) {
        super(dataBindingComponent, view, linearProgressIndicator, textView);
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
        // Always false, since the binding observes nothing.
        return false;
    }
}
