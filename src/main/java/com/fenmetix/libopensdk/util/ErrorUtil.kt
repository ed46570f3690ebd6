package com.fenmetix.libopensdk.util

import com.fenmetix.libopensdk.architecture.network.NetError
import com.fenmetix.libopensdk.model.ApiError

/**
 * The ApiErrors the SDK makes itself.
 */
object ErrorUtil {

    /** An answer that is empty or could not be parsed. */
    fun defaultError(): ApiError = ApiError("fail", NetError.PARSE_ERROR, "empty or unreadable response")

    /** The server answered with a failure; msg is its message (or the error code as text). */
    fun responseError(msg: String?): ApiError = ApiError("fail", NetError.RESPONSE_ERROR, msg ?: "")
}
