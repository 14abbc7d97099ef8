/*
 * Stand-in for droidninja FilePicker's FileType (droidninja.filepicker, not served): a kind of
 * document the picker lists, by its title, file extensions and icon.
 */
package droidninja.filepicker.models

import android.os.Parcel
import android.os.Parcelable

class FileType(var title: String, var extensions: Array<String>, var drawable: Int) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeStringArray(extensions)
        dest.writeInt(drawable)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FileType> {
        override fun createFromParcel(source: Parcel) =
            FileType(source.readString() ?: "", source.createStringArray() ?: arrayOf(), source.readInt())

        override fun newArray(size: Int) = arrayOfNulls<FileType>(size)
    }
}
