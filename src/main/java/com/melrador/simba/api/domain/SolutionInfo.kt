/*
 * Holds one solution record that Gson maps from the JSON keys named in each SerializedName, with
 * nullable strings defaulting to empty. It implements Parcelable so a record, including its nested
 * history versions, can travel inside an Android Parcel. writeToParcel writes fields in
 * declaration order and the Parcel constructor reads them back in that same order, so the two must
 * stay aligned field for field. The companion CREATOR rebuilds instances, including each entry of
 * historyVersionList.
 */
package com.melrador.simba.api.domain

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * orderNo, isUserSelect and suggestionNumber are var and can change after creation; the other
 * fields are read-only.
 */
data class SolutionInfo(
    @SerializedName("mainImg") val mainImg: String? = "",
    @SerializedName("solutionId") val solutionId: String? = "",
    @SerializedName("solutionName") val solutionName: String? = "",
    @SerializedName("solutionPrice") val solutionPrice: String? = "",
    @SerializedName("solutionStyle") val solutionStyle: String? = "",
    @SerializedName("decorationType") val decorationType: String? = "",
    @SerializedName("shortDesc") val shortDesc: String? = "",
    @SerializedName("solutionDesc") val solutionDesc: String? = "",
    @SerializedName("orderNo") var orderNo: String? = "",

    var isUserSelect:Boolean = false,
    @SerializedName("suggestionNumber") var suggestionNumber:Int=0,
    @SerializedName("area")
    val area: String? = "",
    @SerializedName("color")
    val color: String? = "",
    @SerializedName("dnaAmount")
    val dnaAmount: String? = "",
    @SerializedName("dnaPrice")
    val dnaPrice: String? = "",
    @SerializedName("solutionVersionId")
    val solutionVersionId: String? = "",
    @SerializedName("firstVersionNum")
    val firstVersionNum: String? = "",
    @SerializedName("secondVersionNum")
    val secondVersionNum: String? = "",
    @SerializedName("thirdVersionNum")
    val thirdVersionNum: String? = "",
    @SerializedName("solutionStatus")
    val solutionStatus: String? = "",
    @SerializedName("updateTime")
    val updateTime: String? = "",
    @SerializedName("isSignSolution")
    val isSignSolution: String? = "",
    @SerializedName("historyVersionList") val historyVersionList:ArrayList<SolutionInfo>? = arrayListOf(),
    @SerializedName("exclusiveFlag") val exclusiveFlag: Boolean = false

) : Parcelable {
    // Reads values by position in the exact order writeToParcel wrote them; adding, removing or
    // reordering a field on one side only shifts every later read onto the wrong value.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(CREATOR),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mainImg)
        parcel.writeString(solutionId)
        parcel.writeString(solutionName)
        parcel.writeString(solutionPrice)
        parcel.writeString(solutionStyle)
        parcel.writeString(decorationType)
        parcel.writeString(shortDesc)
        parcel.writeString(solutionDesc)
        parcel.writeString(orderNo)
        // Booleans are stored as one byte, 1 for true and 0 for false, and the constructor turns
        // any non-zero byte back into true.
        parcel.writeByte(if (isUserSelect) 1 else 0)
        parcel.writeInt(suggestionNumber)
        parcel.writeString(area)
        parcel.writeString(color)
        parcel.writeString(dnaAmount)
        parcel.writeString(dnaPrice)

        parcel.writeString(solutionVersionId)
        parcel.writeString(firstVersionNum)
        parcel.writeString(secondVersionNum)
        parcel.writeString(thirdVersionNum)
        parcel.writeString(solutionStatus)
        parcel.writeString(updateTime)
        parcel.writeString(isSignSolution)
        // Each history entry is itself written through writeToParcel, and a null list is read back
        // as null by createTypedArrayList.
        parcel.writeTypedList(historyVersionList)
        parcel.writeByte(if (exclusiveFlag) 1 else 0)


    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Must be named CREATOR for the Parcelable framework to find it; createFromParcel delegates to
    // the Parcel constructor.
    companion object CREATOR : Parcelable.Creator<SolutionInfo> {
        override fun createFromParcel(parcel: Parcel): SolutionInfo {
            return SolutionInfo(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<SolutionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
