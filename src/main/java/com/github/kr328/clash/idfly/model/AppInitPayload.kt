/*
 * Groups a version string, a force-update flag and an optional APK URL.
 */
package com.github.kr328.clash.idfly.model

data class AppInitPayload(
    val version: String,
    val forceUpdate: Boolean,
    val apkUrl: String?,
)
