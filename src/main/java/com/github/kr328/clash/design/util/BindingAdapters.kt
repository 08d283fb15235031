/*
 * Each padding function changes one side through setPaddingRelative and keeps the other three.
 * Start and end therefore follow the layout direction. setText assigns the text as given, null
 * included.
 */
@file:JvmName("BindingAdapters")

package com.github.kr328.clash.design.util

import android.view.View
import android.widget.TextView

// Binding adapters the generated bindings call: each sets one padding (in pixels) or the text.

fun setPaddingStart(view: View, start: Int) {
    view.setPaddingRelative(start, view.paddingTop, view.paddingEnd, view.paddingBottom)
}

fun setPaddingEnd(view: View, end: Int) {
    view.setPaddingRelative(view.paddingStart, view.paddingTop, end, view.paddingBottom)
}

// Takes a Float since some bindings add a dimension to the inset; Java passes ints here too.
fun setPaddingTop(view: View, top: Float) {
    // toInt truncates toward zero, so a top of 80.7 becomes 80 pixels.
    view.setPaddingRelative(view.paddingStart, top.toInt(), view.paddingEnd, view.paddingBottom)
}

fun setPaddingBottom(view: View, bottom: Int) {
    view.setPaddingRelative(view.paddingStart, view.paddingTop, view.paddingEnd, bottom)
}

fun setText(view: TextView, text: CharSequence?) {
    view.text = text
}
