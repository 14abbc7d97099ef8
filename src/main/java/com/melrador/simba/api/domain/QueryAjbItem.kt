/*
 * Holds one record of an amount change for a user and makes it Parcelable, so Android can pass it
 * between components. The secondary constructor and writeToParcel must share one fixed field
 * order.
 */
package com.melrador.simba.api.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * 查询爱居币返回的列表数据信息
 */
 data class QueryAjbItem(
    val amount : Int,// 变更数量
    val createTimeStr: String?,// 时间
    val createTime: String?,// 创建时间
    val direction: Int,// 变化方向（1：增加，2：减少）
    val orderNum: String?,// 订单号
    val remark : String?,//描述
    val status: Int,//爱居币状态
    val type: Int,// 爱居币种类 （1：租房合同签订；2：设计师邀请；3：选品很开心；4：爱居币随机（冻结资金解冻）'
    val userId: Int
): Parcelable{
    /**
     * Reads values in exactly the order writeToParcel writes them. Changing either order alone
     * would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(amount)
        parcel.writeString(createTimeStr)
        parcel.writeString(createTime)
        parcel.writeInt(direction)
        parcel.writeString(orderNum)
        parcel.writeString(remark)
        parcel.writeInt(status)
        parcel.writeInt(type)
        parcel.writeInt(userId)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return  0
    }

    companion object CREATOR : Parcelable.Creator<QueryAjbItem> {
        override fun createFromParcel(parcel: Parcel): QueryAjbItem {
            return QueryAjbItem(parcel)
        }

        /**
         * Used when an array of items is unparceled; every slot starts as null.
         */
        override fun newArray(size: Int): Array<QueryAjbItem?> {
            return arrayOfNulls(size)
        }
    }
}
