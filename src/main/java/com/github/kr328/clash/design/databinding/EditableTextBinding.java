/*
 * Base binding that only forwards its binding component, root and observed field count to
 * ViewDataBinding.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class EditableTextBinding extends ViewDataBinding {
    protected EditableTextBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
