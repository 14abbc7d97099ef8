/*
 * A colour series with its labels that can be passed through an Android Parcel. The secondary
 * constructor and writeToParcel must handle the fields in the same order.
 */
package com.melrador.simba.api.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * @desc 色系
 */
data class DnaColorSeries(val categoryCode: String?,
                          val dnaStyleId: Int=0,
                          val dnaStyleName: String?,
                          val labelList: ArrayList<Label>?) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other misreads every field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.createTypedArrayList(Label)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(categoryCode)
        parcel.writeInt(dnaStyleId)
        parcel.writeString(dnaStyleName)
        parcel.writeTypedList(labelList)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that Android
     * uses to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<DnaColorSeries> {
        override fun createFromParcel(parcel: Parcel): DnaColorSeries {
            return DnaColorSeries(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for Parcelable arrays.
         */
        override fun newArray(size: Int): Array<DnaColorSeries?> {
            return arrayOfNulls(size)
        }
    }

}
