/*
 * Carries a remote file's address, name and size between Android components as a Parcelable.
 * writeToParcel writes url, name and size in that order, and CREATOR reads them back in the same
 * order, so any new field must be added at the same position in both.
 */
package com.melrador.simba.activity

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description:文件类
 */
data class RemoteFile(
        /**
         * 文件地址
         */
        val url: String,
        /**
         * 名称
         */
        val name: String,
        /**
         * 大小
         */
        val size: Long) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(url)
            writeString(name)
            writeLong(size)
        }
    }


    override fun describeContents(): Int {
        // Returns 0 because none of the three fields holds a file descriptor.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RemoteFile> {

        override fun createFromParcel(source: Parcel): RemoteFile {
            return with(source) {
                RemoteFile(
                        url = readString(),
                        name = readString(),
                        size = readLong()
                )
            }
        }

        override fun newArray(size: Int): Array<out RemoteFile?> {
            // The Parcelable contract calls this to make a typed array, filled with nulls, of the
            // requested length.
            return arrayOfNulls(size)
        }
    }
}
