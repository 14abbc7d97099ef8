/*
 * Holds a label's id, name and selection flag, and lets Android pass it between components by
 * writing it into a Parcel and rebuilding it through CREATOR.
 */
package com.melrador.simba.api.domain

import android.os.Parcel
import android.os.Parcelable

data class Label(val labelId: String?, val labelName: String?, var isSelect: Boolean = false) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them, so changing either order alone
     * misaligns every field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(labelId)
        parcel.writeString(labelName)
        // Stores the boolean as one byte, and the constructor reads back any nonzero byte as true.
        parcel.writeByte(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Label> {
        override fun createFromParcel(parcel: Parcel): Label {
            return Label(parcel)
        }

        override fun newArray(size: Int): Array<Label?> {
            return arrayOfNulls(size)
        }
    }
}
