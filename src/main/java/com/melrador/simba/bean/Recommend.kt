/*
 * Carries question and answer text, media, card links, alternative questions and an update time,
 * and lets Android pass it between components as a Parcelable. writeToParcel writes the fields in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so both must be changed together.
 */
package com.melrador.simba.bean

import android.os.Parcel
import android.os.Parcelable

data class Recommend(
    val answer: String?,
    val answer_string: String?,
    val id: String?,
    val medias: List<Media>?,
    val cardLinks: List<CardLinks>?,
    val question: String?,
    val question_keyword: String?,
    val question_string: String?,
    val sameQuestions: List<String?>?,
    val updateTime: Long?,
    val updateTime_string: String?,
    var state : Boolean = false
) : Parcelable {
    /**
     * Each read must match the write order in writeToParcel, or every later field is misread; a
     * list written as null comes back as null here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(Media),
        parcel.createTypedArrayList(CardLinks),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(answer)
        parcel.writeString(answer_string)
        parcel.writeString(id)
        parcel.writeTypedList(medias)
        parcel.writeTypedList(cardLinks)
        parcel.writeString(question)
        parcel.writeString(question_keyword)
        parcel.writeString(question_string)
        parcel.writeStringList(sameQuestions)
        // The reader always expects a long here, so a missing time is written as 0
        parcel.writeLong(updateTime ?: 0L)
        parcel.writeString(updateTime_string)
        // state takes one byte, 1 for true and 0 for false, and the constructor turns any nonzero
        // byte back into true.
        parcel.writeByte(if (state) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR to rebuild a Recommend or make an empty
     * array of them.
     */
    companion object CREATOR : Parcelable.Creator<Recommend> {
        override fun createFromParcel(parcel: Parcel): Recommend {
            return Recommend(parcel)
        }

        override fun newArray(size: Int): Array<Recommend?> {
            return arrayOfNulls(size)
        }
    }
}
