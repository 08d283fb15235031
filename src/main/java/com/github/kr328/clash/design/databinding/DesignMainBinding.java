/*
 * Base binding for the main screen. It holds the two wave views and every value the layout binds:
 * the running state, its two colors, node, traffic text, mode and the design itself. Subclasses
 * implement one setter per value, and MainDesign calls these at construction and on each refresh.
 * One observed field slot is passed to ViewDataBinding.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.MainDesign;

public abstract class DesignMainBinding extends ViewDataBinding {
    public final View connectWavePrimary;
    public final View connectWaveSecondary;

    protected boolean mClashRunning;
    protected int mColorClashStarted;
    protected int mColorClashStopped;
    protected String mCurrentNode;
    protected String mForwarded;
    protected String mMode;
    protected MainDesign mSelf;

    protected DesignMainBinding(DataBindingComponent bindingComponent, View root, View connectWavePrimary,
            View connectWaveSecondary) {
        super(bindingComponent, root, 1);
        this.connectWavePrimary = connectWavePrimary;
        this.connectWaveSecondary = connectWaveSecondary;
    }

    public abstract void setClashRunning(boolean clashRunning);

    public abstract void setColorClashStarted(int colorClashStarted);

    public abstract void setColorClashStopped(int colorClashStopped);

    public abstract void setCurrentNode(String currentNode);

    public abstract void setForwarded(String forwarded);

    public abstract void setMode(String mode);

    public abstract void setSelf(MainDesign self);
}
