/*
 * Binding class for a row layout with a text view and a delete view; it binds no variables, so its
 * only state is mDirtyFlags, which invalidateAll sets and executeBindings clears, each under a
 * lock on this.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.BaseObservable;

import com.idfly.app.R;

public final class AdapterEditableTextListBindingImpl extends EditableTextBinding {
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public long mDirtyFlags;

   static {
      // Gives each view id its index in the binding: 1 for the text view and 2 for the delete
      // view.
      sViewsWithIds.put(R.id.text_view, 1);
      sViewsWithIds.put(R.id.delete_view, 2);
   }

   public AdapterEditableTextListBindingImpl(Object bindingComponent, View root, int localFieldCount) {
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
      // No observable fields are tracked, so every change is reported as unhandled.
      return false;
   }
}
