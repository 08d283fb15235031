/*
 * Login state read back from storage; only the device UUID is never null.
 */
package com.github.kr328.clash.idfly.data

data class IdFlySession(
    val email: String?,
    val token: String?,
    val deviceUuid: String,
    val profileUuid: String?,
)
