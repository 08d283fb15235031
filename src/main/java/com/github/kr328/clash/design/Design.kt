/*
 * Subclasses supply root, usually from inflate, which creates the layout without attaching it to a
 * parent. requests is an unlimited channel, so sending never suspends and activities receive
 * requests in order.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.github.kr328.clash.design.ui.Surface
import kotlinx.coroutines.channels.Channel

// A screen: its root view, the surface it draws on, and the requests its clicks send.
abstract class Design<R>(val context: Context) {
    @JvmField
    val surface = Surface()

    @JvmField
    val requests = Channel<R>(Channel.UNLIMITED)

    abstract val root: View

    protected fun inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, null, false)
}
