/*
 * Binds the main screen's views to its state. Each setter stores a value, sets a dirty bit and
 * requests a rebind, and executeBindings later reads and clears the bits and updates only the
 * views whose inputs changed. The running state picks the action text, the visibility and text of
 * the forwarded-traffic label, and the background of two cards, while the bound design's surface
 * insets set the padding. Four cards route clicks through numbered listeners into
 * _internalCallbackOnClick, which sends a request on the design's channel. The dirty-flag word is
 * shared by the setters, onFieldChange and executeBindings, and is guarded by synchronizing on
 * this binding.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.Design;
import com.github.kr328.clash.design.MainDesign;
import com.github.kr328.clash.design.generated.callback.OnClickListener;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.google.android.material.card.MaterialCardView;
import com.idfly.app.R;

import com.github.kr328.clash.design.util.BindingAdapters;
import kotlinx.coroutines.channels.ChannelsKt;

public final class DesignMainBindingImpl extends DesignMainBinding implements OnClickListener.Listener {

    /**
     * Maps the two id-only views to binding slots 11 and 12, which the constructor hands to the
     * superclass; slots 0 to 10 hold the tagged views.
     */
    public static final SparseIntArray sViewsWithIds;
    public final OnClickListener mCallback15;
    /**
     * Pending-change bits: 1 surface object, 2 running state, 4 stopped color, 8 mode, 16 started
     * color, 32 forwarded, 64 self, 128 current node, 256 the surface's insets field, 512 full
     * rebind; bits from 0x400 up are set only inside executeBindings to record which branch was
     * chosen.
     */
    public long mDirtyFlags;
    public final OnClickListener mCallback13;
    public final CoordinatorLayout mboundView0;
    public final OnClickListener mCallback16;
    public final LinearLayout mboundView1;
    public final OnClickListener mCallback14;
    public final MaterialCardView mboundView10;
    public final MaterialCardView mboundView2;
    public final TextView mboundView3;
    public final TextView mboundView4;
    public final MaterialCardView mboundView5;
    public final MaterialCardView mboundView6;
    public final TextView mboundView7;
    public final TextView mboundView8;
    public final MaterialCardView mboundView9;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.connect_wave_primary, 11);
        sViewsWithIds.put(R.id.connect_wave_secondary, 12);
    }

    public DesignMainBindingImpl(final View root) {
        // Allocates 13 slots: one for each of the 11 tagged views plus the two id-only views.
        this(root, ViewDataBinding.mapBindings(root, 13, null, sViewsWithIds));
    }

    private DesignMainBindingImpl(final View root, Object[] bindings) {
        super(null, root, (View) bindings[11], (View) bindings[12]);

        // Starts with all bits set; invalidateAll at the end of construction narrows this to 512.
        mDirtyFlags = -1L;

        mboundView0 = (CoordinatorLayout) bindings[0];
        // Each view's tag is cleared once the view has been taken from its slot.
        mboundView0.setTag(null);
        mboundView1 = (LinearLayout) bindings[1];
        mboundView1.setTag(null);
        mboundView10 = (MaterialCardView) bindings[10];
        mboundView10.setTag(null);
        mboundView2 = (MaterialCardView) bindings[2];
        mboundView2.setTag(null);
        mboundView3 = (TextView) bindings[3];
        mboundView3.setTag(null);
        mboundView4 = (TextView) bindings[4];
        mboundView4.setTag(null);
        mboundView5 = (MaterialCardView) bindings[5];
        mboundView5.setTag(null);
        mboundView6 = (MaterialCardView) bindings[6];
        mboundView6.setTag(null);
        mboundView7 = (TextView) bindings[7];
        mboundView7.setTag(null);
        mboundView8 = (TextView) bindings[8];
        mboundView8.setTag(null);
        mboundView9 = (MaterialCardView) bindings[9];
        mboundView9.setTag(null);
        setRootTag(root);

        // Request codes map to cards as wired in executeBindings: 1 is the card in slot 2, 2 is
        // slot 5, 3 is slot 9 and 4 is slot 10.
        mCallback15 = new OnClickListener(this, 3);
        mCallback13 = new OnClickListener(this, 1);

        mCallback16 = new OnClickListener(this, 4);

        mCallback14 = new OnClickListener(this, 2);
        // Sets bit 512 and schedules the first executeBindings, which also attaches the click
        // listeners.
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int requestCode) {
        // The mSelf value is read at click time, so no rebind is needed for clicks. With no design
        // bound, the click is dropped. Otherwise each code sends one request through
        // trySendBlocking, which blocks the clicking thread while the channel is full.
        Design self = this.mSelf;
        if (requestCode != 1) {
            if (requestCode != 2) {
                if (requestCode != 3) {
                    if (requestCode == 4 && self != null) {
                        ChannelsKt.trySendBlocking(self.requests, MainDesign.Request.OpenHelp);
                    }
                } else if (self != null) {
                    ChannelsKt.trySendBlocking(self.requests, MainDesign.Request.OpenSettings);
                }
            } else if (self != null) {
                ChannelsKt.trySendBlocking(self.requests, MainDesign.Request.OpenProxy);
            }
        } else if (self != null) {
            ChannelsKt.trySendBlocking(self.requests, MainDesign.Request.ToggleStatus);
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Reading and clearing the bits under the lock means a setter on another thread marks its
        // bit for the next pass instead of losing it in this one.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        boolean clashRunning = this.mClashRunning;
        int colorClashStopped = this.mColorClashStopped;
        String mode = this.mMode;
        int colorClashStarted = this.mColorClashStarted;
        String forwarded = this.mForwarded;
        Design self = this.mSelf;
        String currentNode = this.mCurrentNode;

        String actionText = null;
        int forwardedVisibility = 0;
        // Mask 0x236 covers the running state, both colors, forwarded and full rebind, which are
        // the inputs to everything that depends on the running state.
        if ((dirtyFlags & 0x236L) != 0L) {
            // Mark the branch-dependent bindings that follow from the running state
            if ((dirtyFlags & 0x202L) != 0L) {
                dirtyFlags |= clashRunning ? 0x2800L : 0x1400L;
            }
            if ((dirtyFlags & 0x222L) != 0L) {
                dirtyFlags |= clashRunning ? 0x8000L : 0x4000L;
            }
            if ((dirtyFlags & 0x216L) != 0L) {
                dirtyFlags |= clashRunning ? 0x20000L : 0x10000L;
            }
            if ((dirtyFlags & 0x202L) != 0L) {
                actionText = mboundView3.getResources()
                        .getString(clashRunning ? R.string.main_disconnect_action : R.string.main_connect_action);
                forwardedVisibility = clashRunning ? View.VISIBLE : View.GONE;
            }
        }

        // Mask 0x341 is surface object, self, insets field and full rebind, so setting only the
        // running state leaves the padding untouched.
        long insetsDirty = dirtyFlags & 0x341L;
        int start = 0;
        int top = 0;
        int end = 0;
        int bottom = 0;
        if (insetsDirty != 0L) {
            Surface surface = self != null ? self.surface : null;
            // Registers the surface in observer slot 0 so that its changes reach onFieldChange.
            updateRegistration(0, surface);
            Insets insets = surface != null ? surface.insets : null;
            if (insets != null) {
                start = insets.start;
                top = insets.top;
                end = insets.end;
                bottom = insets.bottom;
            }
            // The fixed offsets are added even when there are no insets, so a missing surface
            // still gives a top padding of 56 and a bottom padding of 24.
            top += 56;
            bottom += 24;
        }

        String forwardedText = null;
        // Bit 0x8000 is set above only while running, so the traffic string is formatted only when
        // it will be shown.
        if ((dirtyFlags & 0x8000L) != 0L) {
            forwardedText = mboundView4.getResources().getString(R.string.format_traffic_forwarded, forwarded);
        }
        long forwardedDirty = dirtyFlags & 0x222L;
        String forwardedLabel = null;
        if (forwardedDirty != 0L) {
            // When stopped, the label gets an empty string; the 0x202 block below also hides it.
            forwardedLabel = clashRunning ? forwardedText : "";
        }
        long colorDirty = dirtyFlags & 0x216L;
        int cardColor = 0;
        if (colorDirty != 0L) {
            // For example, setClashRunning(true) sets bit 2, which matches 0x216, so both cards
            // take the started color. setColorClashStopped alone sets bit 4 and also recomputes,
            // but while running the result stays the started color.
            cardColor = clashRunning ? colorClashStarted : colorClashStopped;
        }

        if (insetsDirty != 0L) {
            BindingAdapters.setPaddingStart(mboundView0, start);
            BindingAdapters.setPaddingEnd(mboundView0, end);
            BindingAdapters.setPaddingTop(mboundView1, top);
            BindingAdapters.setPaddingBottom(mboundView1, bottom);
        }
        if ((dirtyFlags & 0x200L) != 0L) {
            // Listeners are attached only on a full rebind, since the callback objects are final
            // and never change.
            mboundView10.setOnClickListener(mCallback16);
            mboundView2.setOnClickListener(mCallback13);
            mboundView5.setOnClickListener(mCallback14);
            mboundView9.setOnClickListener(mCallback15);
        }
        if (colorDirty != 0L) {
            mboundView2.setCardBackgroundColor(cardColor);
            mboundView6.setCardBackgroundColor(cardColor);
        }
        if ((dirtyFlags & 0x202L) != 0L) {
            BindingAdapters.setText(mboundView3, actionText);
            mboundView4.setVisibility(forwardedVisibility);
        }
        if (forwardedDirty != 0L) {
            BindingAdapters.setText(mboundView4, forwardedLabel);
        }
        if ((dirtyFlags & 0x280L) != 0L) {
            BindingAdapters.setText(mboundView7, currentNode);
        }
        if ((dirtyFlags & 0x208L) != 0L) {
            BindingAdapters.setText(mboundView8, mode);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing replaces any pending bits, and 512 on its own matches
            // every input mask used in executeBindings.
            this.mDirtyFlags = 512L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, BaseObservable observable) {
        // Only the surface of mSelf is observed (local field 0)
        if (localFieldId != 0) {
            return false;
        }
        // Field 0 marks the whole surface as changed (bit 1), and field 14 sets bit 256. Both bits
        // are in the insets mask, so either one recomputes the padding on the next pass. Returning
        // true reports that a rebind is needed.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId != 14) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 256L;
            }
            return true;
        }
    }

    @Override
    public final void setColorClashStarted(int value) {
        this.mColorClashStarted = value;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        // Bit 16 is in the color mask only, so this change recolors the two cards and nothing
        // else.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public final void setColorClashStopped(int value) {
        this.mColorClashStopped = value;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public final void setCurrentNode(String value) {
        this.mCurrentNode = value;
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public final void setForwarded(String value) {
        this.mForwarded = value;
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public final void setMode(String value) {
        this.mMode = value;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public final void setClashRunning(boolean value) {
        // Bit 2 fans out in executeBindings to the action text, the label visibility, the
        // forwarded text and the card colors.
        this.mClashRunning = value;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public final void setSelf(MainDesign value) {
        // Bit 64 is in the insets mask, so a new design has its surface re-read and re-registered
        // on the next pass.
        this.mSelf = value;
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
}
