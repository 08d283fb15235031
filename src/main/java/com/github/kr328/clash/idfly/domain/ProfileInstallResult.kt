/*
 * Install outcome: the profile UUID on success, otherwise a message.
 */
package com.github.kr328.clash.idfly.domain

sealed interface ProfileInstallResult {
    data class Success(val uuid: String) : ProfileInstallResult
    data class Failure(val message: String) : ProfileInstallResult
}
