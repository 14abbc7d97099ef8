/*
 * Holds one card's name, description, image, inner and outer links and a selection flag, and makes
 * it Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, or values land in the wrong properties.
 */
package com.melrador.simba.bean

import android.os.Parcel
import android.os.Parcelable

data class CardLinks(
    var id: String?,
    var isSelect:Boolean = true,
    var cardName:String?,
    var cardDescription:String?,
    var innerLink:String?,
    var cardImg:String?,
    var outerLink:String?
) : Parcelable {
    /**
     * Reads mirror writeToParcel's order; isSelect comes back from one byte, so any nonzero byte
     * gives true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeString(id)
        // The Boolean is stored as a single byte, 1 for true and 0 for false.
        dest?.writeByte(if (isSelect) 1 else 0)
        dest?.writeString(cardName)
        dest?.writeString(cardDescription)
        dest?.writeString(innerLink)
        dest?.writeString(cardImg)
        dest?.writeString(outerLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardLinks> {
        override fun createFromParcel(parcel: Parcel): CardLinks {
            return CardLinks(parcel)
        }

        override fun newArray(size: Int): Array<CardLinks?> {
            return arrayOfNulls(size)
        }
    }


}
