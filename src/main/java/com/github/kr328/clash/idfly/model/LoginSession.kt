/*
 * Pairs an email address with a token string.
 */
package com.github.kr328.clash.idfly.model

data class LoginSession(
    val email: String,
    val token: String,
)
