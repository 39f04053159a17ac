/*
 * Holds four icon strings, one per state, and makes them Parcelable; the Parcel constructor reads
 * them in the same order writeToParcel writes them, and CREATOR rebuilds instances and arrays.
 */
package com.melvilor.bmsone.bean

import android.os.Parcel
import android.os.Parcelable

data class ItemIconList(
    val normal: String,
    val offline: String,
    val running: String,
    val static: String
) : Parcelable {
    /**
     * Each !! throws NullPointerException when a read returns null, so none of the four fields may
     * be null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(normal)
        parcel.writeString(offline)
        parcel.writeString(running)
        parcel.writeString(static)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemIconList> {
        override fun createFromParcel(parcel: Parcel): ItemIconList {
            return ItemIconList(parcel)
        }

        override fun newArray(size: Int): Array<ItemIconList?> {
            return arrayOfNulls(size)
        }
    }
}
