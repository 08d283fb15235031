/*
 * Lets callers wait for a bound service: set publishes a service or clears it with null, and get
 * suspends until a non-null value is held.
 */
package com.github.kr328.clash.remote

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * Holds the bound service, or null while none is bound.
 */
class RemoteHolder<T> {
    private val current = MutableStateFlow<T?>(null)

    fun set(value: T?) {
        current.value = value
    }

    /** Suspends until a service is held. */
    suspend fun get(): T = current.filterNotNull().first()
}
