package com.fenmetix.libopensdk.model

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a pay order or verify request: status "ok" or a failure with error_msg;
 * paymentInfo is the order, extra the platform's own values (pay URL, token, ...).
 */
data class Payment(
    val status: String?,
    @SerializedName("error_msg")
    val errorMsg: String?,
    val paymentInfo: PaymentInfo?,
    val extra: Map<String, String>?,
)
