/*
 * The server's view of an order, put in a Parcel as five nullable strings.
 */
package com.fenmetix.libopensdk.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The order as the server reports it (Payment.paymentInfo); payStatus "SUCCESS" means paid.
 */
data class PaymentInfo(
    val orderId: String?,
    val orderAmount: String?,
    val productId: String?,
    val payStatus: String?,
    val currency: String?,
) : Parcelable {

    /**
     * These fields stay nullable, so a null that was written comes back as null rather than "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    /**
     * The write order must match the constructor's read order: id, amount, product, status,
     * currency.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderId)
        dest.writeString(orderAmount)
        dest.writeString(productId)
        dest.writeString(payStatus)
        dest.writeString(currency)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PaymentInfo> {
        override fun createFromParcel(parcel: Parcel): PaymentInfo = PaymentInfo(parcel)
        override fun newArray(size: Int): Array<PaymentInfo?> = arrayOfNulls(size)
    }
}
