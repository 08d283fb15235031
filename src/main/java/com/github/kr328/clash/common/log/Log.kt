/*
 * Sends info and warning messages, with an optional throwable, to the Android log under one fixed
 * tag.
 */
package com.github.kr328.clash.common.log

import android.util.Log as AndroidLog

object Log {
    private const val TAG = "IdFly"

    fun i(message: String, throwable: Throwable? = null) {
        AndroidLog.i(TAG, message, throwable)
    }

    fun w(message: String, throwable: Throwable? = null) {
        AndroidLog.w(TAG, message, throwable)
    }
}
