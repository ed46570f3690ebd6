/*
 * Room entity for a saved account, keyed by openId, that can also travel between components as a
 * Parcelable. writeToParcel and Creator.createFromParcel must handle the same fields in the same
 * order with the same encodings, so a change to one side has to be mirrored on the other.
 */
package com.fenmetix.libopensdk.repository.dao

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.fenmetix.libopensdk.constant.UIPageType

@Entity(tableName = "user")
data class User(
    @PrimaryKey val openId: String,
    val userId: String,
    val token: String,
    val name: String?,
    val pageId: UIPageType?,
    val time: Long,
    val isMobile: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(openId)
        parcel.writeString(userId)
        parcel.writeString(token)
        parcel.writeString(name)
        // A nullable enum is written as a presence int (0 absent, 1 present) followed by the
        // constant's name, and the reader checks that int before reading a name.
        if (pageId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(pageId.name)
        }
        parcel.writeLong(time)
        parcel.writeInt(if (isMobile) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            // Reads in the order written; UIPageType.valueOf throws if the stored name matches no
            // current constant.
            return User(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else UIPageType.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readInt().let { it != 0 }
            )
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = Creator()
    }
}
