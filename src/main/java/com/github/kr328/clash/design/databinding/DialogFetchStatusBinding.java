/*
 * Base binding for the fetch status dialog. It holds a linear progress indicator and a text view
 * with no observed fields. LoginActivity builds its implementation by hand and sets the text while
 * a profile installs.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

public abstract class DialogFetchStatusBinding extends ViewDataBinding {
    public final LinearProgressIndicator progressIndicator;
    public final TextView text;

    protected DialogFetchStatusBinding(DataBindingComponent bindingComponent, View root,
            LinearProgressIndicator progressIndicator, TextView text) {
        super(bindingComponent, root, 0);
        this.progressIndicator = progressIndicator;
        this.text = text;
    }
}
