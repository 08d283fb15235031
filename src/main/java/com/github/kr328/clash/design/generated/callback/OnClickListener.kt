/*
 * Lets one binding serve many views. Each listener carries a source id, and every click calls the
 * shared listener with that id.
 */
package com.github.kr328.clash.design.generated.callback

import android.view.View

// Passes a click to the binding with the id of the view's callback.
class OnClickListener(private val listener: Listener, private val sourceId: Int) : View.OnClickListener {
    interface Listener {
        fun _internalCallbackOnClick(sourceId: Int)
    }

    override fun onClick(view: View) {
        listener._internalCallbackOnClick(sourceId)
    }
}
