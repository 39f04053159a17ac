/*
 * Holds one group record as six strings and makes it Parcelable so it can pass between Android
 * components: writeToParcel writes the fields in declaration order, the Parcel constructor reads
 * them back in that same order, and CREATOR builds instances and arrays for the framework.
 */
package com.melvilor.bmsone.bean

import android.os.Parcel
import android.os.Parcelable

data class ItemGroupList(
    val headimg: String,
    val id: String,
    val parent_id: String,
    val user_name: String,
    val name: String,
    val device_sum:String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * If this write order changes without the same change to the constructor's read order, values
     * land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headimg)
        parcel.writeString(id)
        parcel.writeString(parent_id)
        parcel.writeString(user_name)
        parcel.writeString(name)
        parcel.writeString(device_sum)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemGroupList> {
        override fun createFromParcel(parcel: Parcel): ItemGroupList {
            return ItemGroupList(parcel)
        }

        override fun newArray(size: Int): Array<ItemGroupList?> {
            return arrayOfNulls(size)
        }
    }
}
