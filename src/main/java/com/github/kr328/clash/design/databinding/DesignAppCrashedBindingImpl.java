/*
 * Binds the crash screen's layout to a Design object: the constructor finds four views, and when
 * the design or its surface changes, executeBindings pads those views so content clears the
 * surface's insets. Changes are recorded as bits in mDirtyFlags under the instance lock.
 * requestRebind later leads to executeBindings, which takes the flags and clears them in one step.
 * The surface is registered as an observed field with local id 0, so its property changes come
 * back through onFieldChange.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.Design;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;
import com.idfly.app.R;

import com.github.kr328.clash.design.util.BindingAdapters;

public final class DesignAppCrashedBindingImpl extends DesignAppCrashedBinding {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the logs view is located by id, and it lands in slot 3 of the bindings array.
        sViewsWithIds.put(R.id.logs_view, 3);
    }
    // views
    public final CoordinatorLayout mboundView0;

    public DesignAppCrashedBindingImpl(View root) {
        // The 4 is the number of view slots, and the slot order must match the casts in the
        // private constructor.
        this(root, ViewDataBinding.mapBindings(root, 4, null, sViewsWithIds));
    }
    private DesignAppCrashedBindingImpl(View root, Object[] bindings) {
        super(root
            , (TextView) bindings[3]
            , null
            , (ActivityBarLayout) bindings[2]
            , (ObservableScrollView) bindings[1]
            );
        // Tags used to locate views while mapping are cleared once the views are held in fields.
        this.activityBarLayout.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.scrollRoot.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first pass pads every view, even before a design is set.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier bits with the full-refresh bit 0x8. Since executeBindings
                // tests 0xf, any of the four bits refreshes every padding.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, BaseObservable object) {
        // Only local field 0 is observed, which is the surface registered in executeBindings.
        // Changes with any other id are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeSelfSurface((Surface) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSelfSurface(Surface SelfSurface, int fieldId) {
        // 0: any property of the surface changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // 14: the surface's insets changed
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are taken and cleared under the lock, so a change arriving during this
            // pass sets fresh bits for a later pass instead of being lost.
            mDirtyFlags = 0;
        }
        int androidxDatabindingViewDataBindingSafeUnboxSelfInsetsTop = 0;
        float androidxDatabindingViewDataBindingSafeUnboxSelfSurfaceScrollRootAndroidDimenToolbarHeight = 0f;
        int androidxDatabindingViewDataBindingSafeUnboxSelfInsetsBottom = 0;
        int androidxDatabindingViewDataBindingSafeUnboxSelfInsetsEnd = 0;
        int androidxDatabindingViewDataBindingSafeUnboxSelfInsetsStart = 0;
        // With no design set, the surface and insets stay null and every inset reads as 0.
        Design Self = mSelf;
        Surface SelfSurface = null;
        Insets SelfInsets = null;
        float androidxDatabindingViewDataBindingSafeUnboxSelfSurfaceScrollRootAndroidDimenToolbarHeightSelfInsetsTop = 0;

        // Each of the four dirty bits leads to the same full recalculation, and no view is updated
        // on its own.
        if ((dirtyFlags & 0xfL) != 0) {



                if (Self != null) {
                    // read Self.surface
                    SelfSurface = Self.surface;
                }
                // Moves observation to the current surface, so replacing the surface stops updates
                // from the old one. A null surface leaves nothing observed.
                updateRegistration(0, SelfSurface);


                if (SelfSurface != null) {
                    // read Self.surface.insets
                    SelfInsets = SelfSurface.insets;
                }


                if (SelfInsets != null) {
                    // read Self.surface.insets.end
                    androidxDatabindingViewDataBindingSafeUnboxSelfInsetsEnd = SelfInsets.end;
                    // read Self.surface.insets.bottom
                    androidxDatabindingViewDataBindingSafeUnboxSelfInsetsBottom = SelfInsets.bottom;
                    // read Self.surface.insets.start
                    androidxDatabindingViewDataBindingSafeUnboxSelfInsetsStart = SelfInsets.start;
                    // read Self.surface.insets.top
                    androidxDatabindingViewDataBindingSafeUnboxSelfInsetsTop = SelfInsets.top;
                }

                // read scrollRoot.getResources().getDimension(R.dimen.toolbar_height)
                androidxDatabindingViewDataBindingSafeUnboxSelfSurfaceScrollRootAndroidDimenToolbarHeight = this.scrollRoot.getResources().getDimension(R.dimen.toolbar_height);
                // read (scrollRoot.getResources().getDimension(R.dimen.toolbar_height)) + (Self.surface.insets.top)
                androidxDatabindingViewDataBindingSafeUnboxSelfSurfaceScrollRootAndroidDimenToolbarHeightSelfInsetsTop = androidxDatabindingViewDataBindingSafeUnboxSelfSurfaceScrollRootAndroidDimenToolbarHeight + androidxDatabindingViewDataBindingSafeUnboxSelfInsetsTop;
        }
        // batch finished
        if ((dirtyFlags & 0xfL) != 0) {

            BindingAdapters.setPaddingTop(this.activityBarLayout, androidxDatabindingViewDataBindingSafeUnboxSelfInsetsTop);
            // Side insets go on the root so all children shift together. The top inset goes to the
            // activity bar and the bottom inset to the scroll area.
            BindingAdapters.setPaddingStart(this.mboundView0, androidxDatabindingViewDataBindingSafeUnboxSelfInsetsStart);
            BindingAdapters.setPaddingEnd(this.mboundView0, androidxDatabindingViewDataBindingSafeUnboxSelfInsetsEnd);
            // The scroll area's top padding is the toolbar height in pixels plus the top inset.
            // For example, a 112 px toolbar with a 24 px inset gives 136 px, and with no design
            // the padding is the toolbar height alone.
            BindingAdapters.setPaddingTop(this.scrollRoot, androidxDatabindingViewDataBindingSafeUnboxSelfSurfaceScrollRootAndroidDimenToolbarHeightSelfInsetsTop);
            BindingAdapters.setPaddingBottom(this.scrollRoot, androidxDatabindingViewDataBindingSafeUnboxSelfInsetsBottom);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public final void setSelf(Design<?> value) {
        this.mSelf = value;
        synchronized (this) {
            // Bit 0x2 records a new design, and the rebind then reads its surface and re-registers
            // observation.
            this.mDirtyFlags |= 0x2L;
        }
        // Notifies listeners of this binding before the rebind is scheduled.
        notifyPropertyChanged(27);
        requestRebind();
    }
}
