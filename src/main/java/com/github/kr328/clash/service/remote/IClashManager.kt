/*
 * The two suspend calls may wait on the service, while queryTrafficTotal returns directly and
 * needs no coroutine.
 */
package com.github.kr328.clash.service.remote

/**
 * The proxy core of the background service, as the main screen uses it.
 */
interface IClashManager {
    /** The mode and the "Proxy" group of the active profile, loading it when the proxy is stopped. */
    suspend fun queryProxyGroup(): ProxyGroup

    /** Saves name as the active profile's "Proxy" selection; a running proxy switches to it. */
    suspend fun selectProxy(name: String)

    /** The bytes the proxy has forwarded. */
    fun queryTrafficTotal(): Long
}

/**
 * now is nullable, so a group may report no current choice.
 */
data class ProxyGroup(val mode: String, val proxies: List<String>, val now: String?)
