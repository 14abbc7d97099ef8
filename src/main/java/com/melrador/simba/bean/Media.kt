package com.melrador.simba.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * An image (mediaType 1) or video (mediaType 2) of a prepared answer; isSelect marks it for
 * sending.
 */
data class Media(
    var id: String?,
    var isSelect: Boolean = true,
    var mediaType: Int?,
    var url: String?
) : Parcelable, Serializable {
    /**
     * Reads in the exact order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeByte(if (isSelect) 1 else 0)
        dest.writeValue(mediaType)
        dest.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Media> {
        override fun createFromParcel(parcel: Parcel): Media {
            return Media(parcel)
        }

        override fun newArray(size: Int): Array<Media?> {
            return arrayOfNulls(size)
        }
    }
}
