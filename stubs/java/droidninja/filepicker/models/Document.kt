/*
 * Stand-in for droidninja FilePicker's Document (droidninja.filepicker, not served): a file found
 * on the device, by its id, name and Uri (its path), with its MIME type, size and FileType.
 */
package droidninja.filepicker.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class Document(
    var id: Long = 0,
    var name: String,
    var uri: Uri,
    var size: String? = null,
    var fileType: FileType? = null,
    var mimeType: String? = null
) : Parcelable {

    val path: Uri
        get() = uri

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeParcelable(uri, flags)
        dest.writeString(size)
        dest.writeParcelable(fileType, flags)
        dest.writeString(mimeType)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Document> {
        override fun createFromParcel(source: Parcel) = Document(
            source.readLong(),
            source.readString() ?: "",
            source.readParcelable(Uri::class.java.classLoader) ?: Uri.EMPTY,
            source.readString(),
            source.readParcelable(FileType::class.java.classLoader),
            source.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<Document>(size)
    }
}
