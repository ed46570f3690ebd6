/*
 * A role id and name that can be put in a Parcel as two strings.
 */
package com.fenmetix.libopensdk.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The game role shown in the user centre.
 */
data class GameRoleInfo(
    val roleId: String,
    val roleName: String,
) : Parcelable {

    /**
     * Reads the strings in the order writeToParcel writes them. A null read becomes "" because
     * both properties are non-null.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "")

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(roleId)
        dest.writeString(roleName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GameRoleInfo> {
        override fun createFromParcel(parcel: Parcel): GameRoleInfo = GameRoleInfo(parcel)
        override fun newArray(size: Int): Array<GameRoleInfo?> = arrayOfNulls(size)
    }
}
