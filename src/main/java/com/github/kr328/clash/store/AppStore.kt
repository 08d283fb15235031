/*
 * Keeps one long under updated_at in the private app preferences file. apply() writes to disk in
 * the background, but a read in the same process right after a set already sees the new value.
 */
package com.github.kr328.clash.store

import android.content.Context

/**
 * App-wide settings kept in SharedPreferences.
 */
class AppStore(context: Context) {
    private val preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE)

    /** lastUpdateTime of the package last found good; -1 before any check passed. */
    var updatedAt: Long
        get() = preferences.getLong(KEY_UPDATED_AT, -1)
        set(value) = preferences.edit().putLong(KEY_UPDATED_AT, value).apply()

    private companion object {
        const val KEY_UPDATED_AT = "updated_at"
    }
}
