/*
 * Carries the game's order into the pay flow. AbstractPayInteractor.postOrder copies each field
 * into the order request, with cpOrderId sent under the APP_DATA key and uid under UID.
 */
package com.fenmetix.libopensdk.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The game's order: its own order id, the player's open id, the game server's notify URL, the
 * currency, the amount and the product.
 */
data class OpenSDKOrderInfo(
    val cpOrderId: String,
    val uid: String,
    val notifyUrl: String,
    val currency: String,
    val orderAmount: String,
    val productName: String,
    val productId: String,
) : Parcelable {

    /**
     * Reads the seven strings in the order writeToParcel writes them. A null read becomes ""
     * because every property is non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
    )

    /**
     * To add or move a field, change this method and the Parcel constructor in the same order, or
     * values land in the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cpOrderId)
        dest.writeString(uid)
        dest.writeString(notifyUrl)
        dest.writeString(currency)
        dest.writeString(orderAmount)
        dest.writeString(productName)
        dest.writeString(productId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OpenSDKOrderInfo> {
        override fun createFromParcel(parcel: Parcel): OpenSDKOrderInfo = OpenSDKOrderInfo(parcel)
        override fun newArray(size: Int): Array<OpenSDKOrderInfo?> = arrayOfNulls(size)
    }
}
