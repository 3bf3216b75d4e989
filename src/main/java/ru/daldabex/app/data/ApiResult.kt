/*
 * Wraps call outcomes; covariance lets Failure, an ApiResult<Nothing>, fit any ApiResult<T>.
 */
package ru.daldabex.app.data

sealed interface ApiResult<out T> {
    data class Success<T>(val value: T) : ApiResult<T>
    data class Failure(
        val message: String,
        val cause: Throwable? = null,
    ) : ApiResult<Nothing>
}
