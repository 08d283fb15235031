package com.github.kr328.clash.util

import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.service.remote.IProfileManager

/**
 * Runs block on the profile manager of the background service, waiting until it is bound.
 */
suspend fun <T> withProfile(block: suspend IProfileManager.() -> T): T =
    Remote.service.remote.get().profile().block()
