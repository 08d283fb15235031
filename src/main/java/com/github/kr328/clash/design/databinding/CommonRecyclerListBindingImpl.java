/*
 * Guards a dirty-bit word with the object's lock. setInsets and invalidateAll set bits and request
 * a rebind. executeBindings reads and clears the bits in one locked step, then sets both paddings
 * from the current insets. Either bit leads to the same padding work.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.util.BindingAdapters;
import com.idfly.app.R;

/**
 * Binds common_recycler_list: the insets pad the list, its top clearing the toolbar as well.
 * Dirty bits: 0x1 insets, 0x2 full rebind.
 */
public final class CommonRecyclerListBindingImpl extends ViewDataBinding {
    public final RecyclerView recyclerList;
    public Insets mInsets;
    public long mDirtyFlags = -1L;

    public CommonRecyclerListBindingImpl(View root) {
        super(null, root, 0);
        recyclerList = (RecyclerView) mapBindings(root, 1, null, null)[0];
        recyclerList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setInsets(Insets insets) {
        this.mInsets = insets;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // This is the same property id that Surface notifies when its insets change.
        notifyPropertyChanged(14);
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, replacing a pending insets bit; since both bits do the
            // same work, nothing is lost.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, int fieldId, BaseObservable object) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        if ((dirtyFlags & 3L) != 0L) {
            Insets insets = mInsets;
            // Null insets count as zero, so the list still clears the toolbar. With a top inset of
            // 24 px and a toolbar height of 56 px, the top padding is 80 px.
            int top = insets != null ? insets.top : 0;
            int bottom = insets != null ? insets.bottom : 0;
            BindingAdapters.setPaddingTop(recyclerList,
                    top + recyclerList.getResources().getDimension(R.dimen.toolbar_height));
            BindingAdapters.setPaddingBottom(recyclerList, bottom);
        }
    }
}
