/*
 * Carries a contact, message details and an undo count between Android components by writing them
 * to a Parcel and reading them back.
 */
package com.melrador.simba.bean

import android.os.Parcel
import android.os.Parcelable

import com.melrador.simba.greendao.ContactUser

data class DoneAndUndo_(val baseInfo : ContactUser?,
                        val content: String?,
                        val createTime: String?,
                        val customerSimbaUserId: String?,
                        val messageCreateTime: String?,
                        val messageId: String?,
                        val undoAmount: Int = 0)  : Parcelable {
    /**
     * Reads the fields back in exactly the order writeToParcel writes them, because a Parcel has
     * no field names and any change in order would shift every later value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(ContactUser::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The contact is written as a nested Parcelable, so ContactUser must itself implement
        // Parcelable.
        parcel.writeParcelable(baseInfo, flags)
        parcel.writeString(content)
        parcel.writeString(createTime)
        parcel.writeString(customerSimbaUserId)
        parcel.writeString(messageCreateTime)
        parcel.writeString(messageId)
        // Written last because the constructor reads it last.
        parcel.writeInt(undoAmount)
    }

    /**
     * Returns 0 because none of the written fields are file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR so Android can find it as the static creator field
     * when it rebuilds objects from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<DoneAndUndo_> {
        override fun createFromParcel(parcel: Parcel): DoneAndUndo_ {
            return DoneAndUndo_(parcel)
        }

        override fun newArray(size: Int): Array<DoneAndUndo_?> {
            // The array slots start as null and are filled by the caller.
            return arrayOfNulls(size)
        }
    }
}
