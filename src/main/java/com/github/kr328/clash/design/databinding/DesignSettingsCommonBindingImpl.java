/*
 * Binds a generic settings frame to a Surface, padding the activity bar, the content FrameLayout
 * and the root from the surface's insets. setSurface, onFieldChange and invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings reads and clears them under the lock and
 * reapplies all padding whenever any bit is set. The surface is registered for change tracking as
 * soon as it is set, rather than during binding.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;
import com.idfly.app.R;

import com.github.kr328.clash.design.util.BindingAdapters;

public final class DesignSettingsCommonBindingImpl extends DesignSettingsCommonBinding {

    /**
     * Places scroll_root at slot 3, which the constructor casts to ObservableScrollView.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starting at -1 makes the first pass apply padding before any surface is set.
     */
    public long mDirtyFlags = -1L;

    public final CoordinatorLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.scroll_root, 3);
    }

    public DesignSettingsCommonBindingImpl(View view) {
        this(view, ViewDataBinding.mapBindings(view, 4, null, sViewsWithIds));
    }

    private DesignSettingsCommonBindingImpl(View view, Object[] bindings) {
        super(null, view, (ActivityBarLayout) bindings[2], (FrameLayout) bindings[1], (ObservableScrollView) bindings[3]);
        activityBarLayout.setTag(null);
        content.setTag(null);
        mboundView0 = (CoordinatorLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Surface surface = this.mSurface;

        int eventualPaddingBottom = 0;
        int eventualPaddingEnd = 0;
        int topInset = 0;
        float contentPaddingTop = 0.0F;
        int eventualPaddingStart = 0;
        // Mask 7 spans bit 1 (surface set or field 0 change), bit 2 (field 14 change) and bit 4
        // (full invalidation), so any pending work redoes all padding.
        long paddingDirty = dirtyFlags & 7L;
        if (paddingDirty != 0L) {
            // A null surface or null insets leaves every inset at 0.
            Insets insets = surface != null ? surface.insets : null;
            if (insets != null) {
                eventualPaddingStart = insets.start;
                topInset = insets.top;
                eventualPaddingBottom = insets.bottom;
                eventualPaddingEnd = insets.end;
            }
            // The toolbar height is added to the top inset so content clears the activity bar.
            // With no surface, the padding equals the toolbar height alone.
            contentPaddingTop = ((float) topInset) + this.content.getResources().getDimension(R.dimen.toolbar_height);
        }
        if (paddingDirty != 0L) {
            BindingAdapters.setPaddingTop(activityBarLayout, topInset);
            BindingAdapters.setPaddingTop(content, contentPaddingTop);
            BindingAdapters.setPaddingBottom(content, eventualPaddingBottom);
            BindingAdapters.setPaddingStart(mboundView0, eventualPaddingStart);
            BindingAdapters.setPaddingEnd(mboundView0, eventualPaddingEnd);
        }
    }

    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    public final void invalidateAll() {
        synchronized (this) {
            // Bit 4 lies within the padding mask, so invalidation reapplies all padding.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Only slot 0, the registered surface, is watched: field 0 maps to bit 1 and field 14 to bit
     * 2. Anything else returns false.
     */
    public final boolean onFieldChange(int localFieldId, int fieldId, BaseObservable observable) {
        switch (localFieldId) {
            case 0:
                switch (fieldId) {
                    case 0: {
                        synchronized (this) {
                            mDirtyFlags |= 1L;
                        }
                        return true;
                    }
                    case 14: {
                        synchronized (this) {
                            mDirtyFlags |= 2L;
                        }
                        return true;
                    }
                    default:
                        break;
                }
            default:
                return false;
        }
    }

    /**
     * Registers the surface in slot 0 before storing it, so its later changes call onFieldChange.
     * It then flags bit 1 and schedules a rebind.
     */
    @Override
    public final void setSurface(Surface surface) {
        updateRegistration(0, surface);
        this.mSurface = surface;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(28);
        requestRebind();
    }
}
