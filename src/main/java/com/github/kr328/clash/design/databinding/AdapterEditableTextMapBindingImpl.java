/*
 * Binding class for a key-value row with key, value and delete views; it binds no variables, so
 * its work is only the dirty-flag cycle: invalidateAll sets the flag to 1 and requests a rebind,
 * and executeBindings resets it to 0.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.BaseObservable;

import com.idfly.app.R;

public final class AdapterEditableTextMapBindingImpl extends EditableTextBinding {
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public long mDirtyFlags;

   static {
      // View ids get indices 1 to 3 in key, value, delete order.
      sViewsWithIds.put(R.id.key_view, 1);
      sViewsWithIds.put(R.id.value_view, 2);
      sViewsWithIds.put(R.id.delete_view, 3);
   }

   public AdapterEditableTextMapBindingImpl(Object bindingComponent, View root, int localFieldCount) {
      super(bindingComponent, root, localFieldCount);
   }

   @Override
   public final void executeBindings() {
      synchronized(this) {
         this.mDirtyFlags = 0L;
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         // Any nonzero flag, such as the 1 written by invalidateAll, counts as a pending binding.
         if(this.mDirtyFlags == 0L) {
            return false;
         }
      }
      return true;
   }

   @Override
   public final void invalidateAll() {
      synchronized(this) {
         this.mDirtyFlags = 1L;
      }
      this.requestRebind();
   }

   @Override
   public final boolean onFieldChange(int localFieldId, int fieldId, BaseObservable observable) {
      return false;
   }
}
