/*
 * Holds one plan image entry that Gson reads from JSON and that Android can pass either as
 * Serializable or through a Parcel, while isSelect has no SerializedName and serves as local
 * selection state.
 */
package com.melrador.simba.api.domain

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PlanImageListResponse(
    var isSelect: Boolean = false,
    @SerializedName("type")
    val type: Int? = 1,
    @SerializedName("url")
    var url: String? = ""
) : Serializable, Parcelable {
    /**
     * Reads in the order writeToParcel writes (selection byte, type, url); reordering one side
     * alone corrupts values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isSelect) 1 else 0)
        // writeValue keeps a null type as null after reading.
        parcel.writeValue(type)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlanImageListResponse> {
        override fun createFromParcel(parcel: Parcel): PlanImageListResponse {
            return PlanImageListResponse(parcel)
        }

        override fun newArray(size: Int): Array<PlanImageListResponse?> {
            return arrayOfNulls(size)
        }
    }
}
