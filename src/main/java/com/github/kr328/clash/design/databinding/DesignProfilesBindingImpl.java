/*
 * Binds the profiles screen. The bound design's surface insets set the padding of the root and the
 * activity bar, and the insets are also passed whole to an included recycler-list binding. Two
 * buttons send requests on the design's channel. Setters and the surface observer set dirty bits
 * under this object's lock and request a rebind; executeBindings then clears the bits, applies
 * what changed and always runs the included binding afterwards. Pending state and invalidation
 * cover both this binding and the included list.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding.IncludedLayouts;
import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.Design;
import com.github.kr328.clash.design.ProfilesDesign;
import com.github.kr328.clash.design.generated.callback.OnClickListener;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.idfly.app.R;

import com.github.kr328.clash.design.util.BindingAdapters;
import kotlinx.coroutines.channels.ChannelsKt;

public final class DesignProfilesBindingImpl extends DesignProfilesBinding implements OnClickListener.Listener {

    /**
     * The included common_recycler_list layout fills slot 5, and the update_layout id view fills
     * slot 6.
     */
    public static final IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public final OnClickListener mCallback23;
    /**
     * Pending-change bits: 1 surface object, 2 included list, 4 self, 8 surface insets field, 16
     * full rebind.
     */
    public long mDirtyFlags;
    public final OnClickListener mCallback22;
    public final CoordinatorLayout mboundView0;

    static {
        sIncludes = new IncludedLayouts(7);
        sIncludes.setIncludes(new String[]{"common_recycler_list"}, new int[]{5}, new int[]{R.layout.common_recycler_list});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.update_layout, 6);
    }

    public DesignProfilesBindingImpl(final View root) {
        this(root, ViewDataBinding.mapBindings(root, 7, sIncludes, sViewsWithIds));
    }

    private DesignProfilesBindingImpl(final View root, Object[] bindings) {
        super(root, (ImageView) bindings[4], (ImageView) bindings[3], null,
                (CommonRecyclerListBindingImpl) bindings[5], (ActivityBarLayout) bindings[1]);
        mDirtyFlags = -1L;
        activityBarLayout.setTag(null);
        addView.setTag(null);
        ViewDataBinding included = this.mainList;
        // Links the included list to this binding so that its rebind requests go through this one
        // and both bind in the same pass.
        if (included != null) {
            included.mContainingBinding = this;
        }
        mboundView0 = (CoordinatorLayout) bindings[0];
        mboundView0.setTag(null);
        ((RelativeLayout) bindings[2]).setTag(null);
        updateView.setTag(null);
        setRootTag(root);
        // Code 1 is the update button and code 2 is the add button, as wired in executeBindings.
        mCallback23 = new OnClickListener(this, 2);
        mCallback22 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int requestCode) {
        // With no design bound, the click is dropped. Both requests go through trySendBlocking,
        // which blocks the clicking thread while the channel is full.
        ProfilesDesign self = this.mSelf;
        if (requestCode != 1) {
            if (requestCode == 2 && self != null) {
                ChannelsKt.trySendBlocking(self.requests, ProfilesDesign.Request.Create);
            }
        } else if (self != null) {
            // Spin the update button while the profiles are refreshed
            self.binding.updateView.startAnimation(self.rotateAnimation);
            ChannelsKt.trySendBlocking(self.requests, ProfilesDesign.Request.UpdateAll);
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Design self = this.mSelf;
        Insets insets = null;
        int top = 0;
        int start = 0;
        int end = 0;
        // Mask 29 is surface, self, insets field and full rebind, so a change reported by the
        // included list alone does not recompute the padding.
        long surfaceDirty = dirtyFlags & 29;
        if (surfaceDirty != 0) {
            Surface surface = self != null ? self.surface : null;
            updateRegistration(0, surface);
            if (surface != null) {
                insets = surface.insets;
            }
            if (insets != null) {
                end = insets.end;
                start = insets.start;
                top = insets.top;
            }
        }
        if (surfaceDirty != 0) {
            BindingAdapters.setPaddingTop(activityBarLayout, top);
            // The list receives the insets object itself, which is null when there is no surface
            // or no insets; this binding applies only top, start and end padding.
            this.mainList.setInsets(insets);
            BindingAdapters.setPaddingStart(this.mboundView0, start);
            BindingAdapters.setPaddingEnd(this.mboundView0, end);
        }
        if ((dirtyFlags & 16) != 0) {
            this.addView.setOnClickListener(this.mCallback23);
            this.updateView.setOnClickListener(this.mCallback22);
        }
        // Runs on every pass, even when none of this binding's bits were set, so pending list
        // changes are applied too.
        this.mainList.executeBindingsInternal();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if either this binding or the included list has unapplied changes.
        return this.mainList.hasPendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16;
        }
        // Invalidates the included list as well, so a full rebind refreshes both.
        this.mainList.invalidateAll();
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, BaseObservable object) {
        switch (localFieldId) {
            case 0:
                return onChangeSelfSurface(fieldId);
            case 1:
                // Included main list binding
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    public final boolean onChangeSelfSurface(int fieldId) {
        // Field 0 (the whole surface) sets bit 1 and field 14 sets bit 8. Both are in mask 29, so
        // the padding and the list insets are recomputed.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != 14) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
    }

    @Override
    public final void setSelf(ProfilesDesign value) {
        this.mSelf = value;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        // Bit 4 makes the next pass re-read and re-register the new design's surface.
        notifyPropertyChanged(27);
        super.requestRebind();
    }
}
