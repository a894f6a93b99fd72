package com.welbeno.camera

import android.os.Parcel
import android.os.Parcelable

/**
 * A picture of the album picker (path, selected), and the picker's result: the picked [paths] and a title
 * for the page they open ([pageTitle]).
 */
class PhotoPickResult(
    var paths: List<String>? = null,
    var pageTitle: String? = null
) : Parcelable {
    var path: String? = null
    var isSelected = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(paths)
        dest.writeString(pageTitle)
        dest.writeString(path)
        dest.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PhotoPickResult> {
        override fun createFromParcel(source: Parcel) =
            PhotoPickResult(source.createStringArrayList(), source.readString()).apply {
                path = source.readString()
                isSelected = source.readInt() == 1
            }

        override fun newArray(size: Int) = arrayOfNulls<PhotoPickResult>(size)
    }
}
