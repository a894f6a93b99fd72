package com.photo.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A set of pictures handed between screens as the "photos" extra: the picture paths, the
 * function's name, a title, a text (card type, content or path, by screen), the record level
 * (0, 1 or 2) and the id of the record entry it shows.
 */
class Photo(
    var images: MutableList<String>?,
    var typeName: String?,
    var title: String?,
    var content: String?,
    var type: Int,
    var id: Int
) : Parcelable {

    /** The picture paths under the name some screens use. */
    var pathList: MutableList<String>?
        get() = images
        set(value) {
            images = value
        }

    /** The picture paths under the page editor's name. */
    var pages: MutableList<String>?
        get() = images
        set(value) {
            images = value
        }

    /** The picture paths as the page editor's previews read and replace them. */
    fun getImgList(): MutableList<String>? = images

    fun setImgList(list: MutableList<String>?) {
        images = list
    }

    private constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(images)
        dest.writeString(typeName)
        dest.writeString(title)
        dest.writeString(content)
        dest.writeInt(type)
        dest.writeInt(id)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo = Photo(parcel)

        override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
    }
}
