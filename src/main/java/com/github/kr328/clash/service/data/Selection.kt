package com.github.kr328.clash.service.data

import java.util.UUID

/**
 * The proxy chosen in one group of a profile (table `selections`).
 */
data class Selection(
    @JvmField val uuid: UUID,
    @JvmField val proxy: String,
    @JvmField val selected: String,
)
