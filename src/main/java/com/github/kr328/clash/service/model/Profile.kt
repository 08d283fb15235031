package com.github.kr328.clash.service.model

import java.util.UUID

/**
 * An imported profile as the profile manager reports it; active marks the one the proxy loads.
 */
data class Profile(
    val uuid: UUID,
    val name: String,
    val type: Type,
    val source: String,
    val active: Boolean,
    val interval: Long,
) {
    // Stored by constant name in the `type` column.
    enum class Type { File }
}
