/*
 * A Parcelable pairing a package name with a type code, TYPE_APS or TYPE_NPS. writeToParcel writes
 * the string then the int, and CREATOR reads them back in that order.
 */
package com.baidu.yiju.app.feature.plugin

import android.os.Parcel
import android.os.Parcelable

class PluginEntity(val packageName: String, val type: Int) : Parcelable {

    companion object CREATOR : Parcelable.Creator<PluginEntity?> {
        const val TYPE_APS = 0
        const val TYPE_NPS = 1
        override fun createFromParcel(parcel: Parcel?): PluginEntity? {
            // A null parcel or a null string yields null, and the int is then never read.
            return parcel?.readString()?.let {
                PluginEntity(it, parcel.readInt())
            }
        }

        override fun newArray(size: Int): Array<PluginEntity?> {
            return Array(size) { null }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeString(packageName)
        dest?.writeInt(type)
    }

}
