/*
 * setInsets stores the new value first and then notifies property 14, the same id
 * CommonRecyclerListBindingImpl signals for insets.
 */
package com.github.kr328.clash.design.ui

import androidx.databinding.BaseObservable

// What a screen draws on: its insets, observed by the bindings as property 14.
class Surface : BaseObservable() {
    // The bindings read this field; set it through setInsets so that they hear of it.
    @JvmField
    var insets = Insets(0, 0, 0, 0)

    fun setInsets(insets: Insets) {
        this.insets = insets
        notifyPropertyChanged(14)
    }
}
