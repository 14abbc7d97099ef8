/*
 * Carries one customer and order record across Android Parcels so it can be passed between
 * components. The secondary constructor reads fields in exactly the order writeToParcel writes
 * them. Strings use readString and writeString, while the two nullable Ints use readValue and
 * writeValue so that null survives the round trip. CREATOR lets the platform rebuild single
 * instances and arrays.
 */
package com.melrador.simba.bean

import android.os.Parcel
import android.os.Parcelable

data class BaseInfo(
    val assignCustomerUpdateTime: String?,
    val avatar: String?,
    val customerOrderUpdateTime: String?,
    val customerSimbaUserId: String?,
    val customerUserUserId: String?,
    val customerTelephone: String?,
    val customerUserId: String?,
    val customerUserUpdateTime: String?,
    val customerWechatId: String?,
    val displayName: String?,
    val displayOrderStatus: String?,
    val displayProjectName: String?,
    val orderStatus: Int?,
    val orderSubstatus: Int?,
    val sessionDisplayName: String?
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order field by field; swapping two string reads would not
     * fail but would silently put values into the wrong properties.
     */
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
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(assignCustomerUpdateTime)
        parcel.writeString(avatar)
        parcel.writeString(customerOrderUpdateTime)
        parcel.writeString(customerSimbaUserId)
        parcel.writeString(customerUserUserId)
        parcel.writeString(customerTelephone)
        parcel.writeString(customerUserId)
        parcel.writeString(customerUserUpdateTime)
        parcel.writeString(customerWechatId)
        parcel.writeString(displayName)
        parcel.writeString(displayOrderStatus)
        parcel.writeString(displayProjectName)
        // writeValue keeps a null Int distinct from a number, and the constructor's readValue with
        // as? Int turns it back into null.
        parcel.writeValue(orderStatus)
        parcel.writeValue(orderSubstatus)
        parcel.writeString(sessionDisplayName)
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BaseInfo> {
        override fun createFromParcel(parcel: Parcel): BaseInfo {
            return BaseInfo(parcel)
        }

        /**
         * Slots start null and are filled by the platform as items are read.
         */
        override fun newArray(size: Int): Array<BaseInfo?> {
            return arrayOfNulls(size)
        }
    }
}
