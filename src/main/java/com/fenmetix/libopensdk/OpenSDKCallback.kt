package com.fenmetix.libopensdk

import com.fenmetix.libopensdk.constant.ResultCode

/**
 * Result of an OpenSDK call: data, outcome code and message.
 */
typealias OpenSDKCallback<T> = (T, ResultCode, String?) -> Unit
