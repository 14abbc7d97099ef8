/*
 * Recursive tag tree node passed between Android components as a Parcelable, holding child nodes,
 * an id, a title, a mutable selection flag and a count. The Parcel constructor reads fields in the
 * exact order writeToParcel writes them, and children are rebuilt recursively through CREATOR.
 */
package com.melrador.simba.api.domain

import android.os.Parcel
import android.os.Parcelable

data class RecommendTagTreeResponse(val children: ArrayList<RecommendTagTreeResponse>?,
                                    val id: String?,
                                    val title: String?,
                                    var isSelect: Boolean = false,
                                    val knowledgeCount: Int = 0) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(CREATOR),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written first so the field order matches the Parcel constructor
        parcel.writeTypedList(children)
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeByte(if (isSelect) 1 else 0)
        parcel.writeInt(knowledgeCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find it when unparceling this type.
     */
    companion object CREATOR : Parcelable.Creator<RecommendTagTreeResponse> {
        override fun createFromParcel(parcel: Parcel): RecommendTagTreeResponse {
            return RecommendTagTreeResponse(parcel)
        }

        override fun newArray(size: Int): Array<RecommendTagTreeResponse?> {
            return arrayOfNulls(size)
        }
    }


}
