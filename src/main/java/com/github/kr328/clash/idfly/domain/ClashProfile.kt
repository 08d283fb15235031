/*
 * Generated Clash configuration text, with a display name that defaults to "ID FLY".
 */
package com.github.kr328.clash.idfly.domain

data class ClashProfile(
    val name: String = "ID FLY",
    val content: String,
)
