package com.github.kr328.clash.idfly.model

/**
 * Success value may be null; Failure code is optional.
 */
sealed interface ApiResult {
    data class Success(val value: Any?) : ApiResult

    data class Failure(
        val message: String,
        val code: Int?,
    ) : ApiResult
}
