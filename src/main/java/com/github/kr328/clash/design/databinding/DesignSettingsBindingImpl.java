/*
 * Binds the settings screen layout to a Design object. It pads the activity bar, root and content
 * column from the surface's insets, and turns taps on three action labels into StartApp,
 * StartNetwork and Logout requests on that object's request channel. setSelf, onFieldChange and
 * invalidateAll only set bits in mDirtyFlags and request a rebind. executeBindings later reads and
 * clears those bits under the instance lock and applies only the parts they cover: bits 1 and 4
 * track surface changes, bit 2 a new self, and bit 8 full invalidation.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.Design;
import com.github.kr328.clash.design.SettingsDesign;
import com.github.kr328.clash.design.generated.callback.OnClickListener;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActionLabel;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;
import com.idfly.app.R;

import com.github.kr328.clash.design.util.BindingAdapters;
import kotlinx.coroutines.channels.ChannelsKt;

public final class DesignSettingsBindingImpl extends DesignSettingsBinding implements OnClickListener.Listener {

    /**
     * Maps the scroll_root view id to bindings slot 6, so mapBindings places that view where the
     * constructor casts it to ObservableScrollView.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bit set of pending work. Starting at -1 sets every bit, so the first executeBindings applies
     * both padding and click listeners.
     */
    public long mDirtyFlags = -1L;

    public final CoordinatorLayout mboundView0;
    public final LinearLayout mboundView1;
    public final ActionLabel mboundView2;
    public final ActionLabel mboundView3;
    public final ActionLabel mboundView4;

    /**
     * Click listeners created once with ids 1 to 3. Each forwards its id to
     * _internalCallbackOnClick.
     */
    public final OnClickListener mCallback29;
    public final OnClickListener mCallback30;
    public final OnClickListener mCallback31;

    static {
        sViewsWithIds.put(R.id.scroll_root, 6);
    }

    public DesignSettingsBindingImpl(View view) {
        // Seven slots (0 to 6) must cover every index read from bindings below.
        this(view, ViewDataBinding.mapBindings(view, 7, null, sViewsWithIds));
    }

    private DesignSettingsBindingImpl(View view, Object[] bindings) {
        super(null, view, (ActivityBarLayout) bindings[5], (ObservableScrollView) bindings[6]);
        activityBarLayout.setTag(null);
        mboundView0 = (CoordinatorLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (LinearLayout) bindings[1];
        mboundView1.setTag(null);
        mboundView2 = (ActionLabel) bindings[2];
        mboundView2.setTag(null);
        mboundView3 = (ActionLabel) bindings[3];
        mboundView3.setTag(null);
        mboundView4 = (ActionLabel) bindings[4];
        mboundView4.setTag(null);
        setRootTag(view);
        mCallback29 = new OnClickListener(this, 1);
        mCallback30 = new OnClickListener(this, 2);
        mCallback31 = new OnClickListener(this, 3);
        // Sets full invalidation, so listeners and padding are applied on the first rebind.
        invalidateAll();
    }

    /**
     * Routes a click by listener id: 1 sends StartApp, 2 sends StartNetwork and 3 sends Logout to
     * the current self's requests channel. trySendBlocking waits on the calling thread until the
     * channel takes the value or closes, and its result is discarded. If self is not set yet the
     * click does nothing, and other ids are ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId) {
        switch (sourceId) {
            case 1: {
                Design self = this.mSelf;
                if (self != null) {
                    ChannelsKt.trySendBlocking(self.requests, SettingsDesign.Request.StartApp);
                }
                return;
            }
            case 2: {
                Design self = this.mSelf;
                if (self != null) {
                    ChannelsKt.trySendBlocking(self.requests, SettingsDesign.Request.StartNetwork);
                }
                return;
            }
            case 3: {
                Design self = this.mSelf;
                if (self != null) {
                    ChannelsKt.trySendBlocking(self.requests, SettingsDesign.Request.Logout);
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing the flags under the lock means any change flagged while this pass
        // runs is kept for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Design self = this.mSelf;

        int topInset = 0;
        float contentPaddingTop = 0.0F;
        int eventualPaddingBottom = 0;
        int eventualPaddingEnd = 0;
        int eventualPaddingStart = 0;
        // Mask 15 covers every bit, so padding is recomputed on any pending change, including full
        // invalidation (bit 8).
        long paddingDirty = dirtyFlags & 15L;
        if (paddingDirty != 0L) {
            Surface surface = null;
            if (self != null) {
                surface = self.surface;
            }
            // Registers the current surface in observer slot 0, so its later changes reach
            // onFieldChange with localFieldId 0.
            updateRegistration(0, surface);
            Insets insets = surface == null ? null : surface.insets;
            // With no self, surface or insets, all four insets stay 0 and only the toolbar height
            // pads the content top.
            if (insets != null) {
                eventualPaddingBottom = insets.bottom;
                eventualPaddingEnd = insets.end;
                eventualPaddingStart = insets.start;
                topInset = insets.top;
            }
            // Content starts below both the top inset and the toolbar: for a top inset of 24 and a
            // toolbar_height resolving to 56.0 px, the padding is 80.0.
            contentPaddingTop = ((float) topInset) + this.mboundView1.getResources().getDimension(R.dimen.toolbar_height);
        }
        if (paddingDirty != 0) {
            BindingAdapters.setPaddingTop(activityBarLayout, topInset);
            BindingAdapters.setPaddingStart(mboundView0, eventualPaddingStart);
            BindingAdapters.setPaddingEnd(mboundView0, eventualPaddingEnd);
            BindingAdapters.setPaddingTop(mboundView1, contentPaddingTop);
            BindingAdapters.setPaddingBottom(mboundView1, eventualPaddingBottom);
        }
        // Listeners are attached only on full invalidation (bit 8), since the callback objects
        // never change after construction.
        if ((dirtyFlags & 8L) != 0L) {
            mboundView2.setOnClickListener(mCallback29);
            mboundView3.setOnClickListener(mCallback30);
            mboundView4.setOnClickListener(mCallback31);
        }
    }

    /**
     * True while any dirty bit is still set.
     */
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
            // Replaces the flags rather than ORing them. Bit 8 alone is enough because the padding
            // mask also includes it.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    /**
     * Only slot 0 (the surface registered during binding) is tracked: field 0 sets bit 1 and field
     * 14 sets bit 4. Any other field falls through the inner switch to return false, so no rebind
     * is requested.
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
                            mDirtyFlags |= 4L;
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
     * Stores the new self before flagging bit 2, so the rebind reads it. The surface registration
     * in slot 0 is updated on the next executeBindings.
     */
    @Override
    public final void setSelf(SettingsDesign value) {
        this.mSelf = value;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(27);
        requestRebind();
    }
}
