/*
 * Carries a backlog user's summary and makes it Parcelable. writeToParcel writes the fields in a
 * fixed order, and the parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.melrador.simba.bean

import android.os.Parcel
import android.os.Parcelable

data class BacklogUser(
    val baseInfo: BaseInfo?,
    val createTime: String?,
    val customerSimbaUserId: String?,
    val customerWechatId: String?,
    val doneCount: Int?,
    val messageCreateTime: String?,
    val totalCount: Int?,
    val undoCount: Int = 0
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly. The nullable Ints come back through
     * readValue and a safe cast, so a written null stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(BaseInfo::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(baseInfo, flags)
        parcel.writeString(createTime)
        parcel.writeString(customerSimbaUserId)
        parcel.writeString(customerWechatId)
        // writeValue, unlike writeInt, can record null for the nullable counts.
        parcel.writeValue(doneCount)
        parcel.writeString(messageCreateTime)
        parcel.writeValue(totalCount)
        // undoCount is non-null and defaults to 0, so plain writeInt suffices.
        parcel.writeInt(undoCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BacklogUser> {
        override fun createFromParcel(parcel: Parcel): BacklogUser {
            return BacklogUser(parcel)
        }

        override fun newArray(size: Int): Array<BacklogUser?> {
            return arrayOfNulls(size)
        }
    }
}
