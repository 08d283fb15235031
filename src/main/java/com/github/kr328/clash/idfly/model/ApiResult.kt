/*
 * Carries either a success value or a failure message with an optional numeric code; Failure fits
 * any T.
 */
package com.github.kr328.clash.idfly.model

sealed interface ApiResult<out T> {
    data class Success<out T>(val value: T) : ApiResult<T>

    data class Failure(
        val message: String,
        val code: Int? = null,
    ) : ApiResult<Nothing>
}
