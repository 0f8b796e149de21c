/*
 * Copies an MVideoRequest's API name and parameter pairs into a Parcelable so it can cross a
 * Messenger. Each pair is wrapped in a ParameterParcelable and written as one array. The array is
 * read back in the same order, so parameter order survives the trip.
 */
package common.network.mvideo.service

import android.os.Parcel
import android.os.Parcelable
import android.util.Pair
import common.network.mvideo.MVideoRequest

/**
 * 可序列化的MVideoRequest
 */
internal class MVideoRequestParcelable(private val apiName: String,
                                       private val parameters: List<Pair<String, String>>) : MVideoRequest, Parcelable {
    /**
     * Copies the name and takes the parameter list that the source request returns.
     */
    constructor(request: MVideoRequest) : this(request.apiName, request.parameters)

    override fun getApiName(): String = apiName

    override fun getParameters(): List<Pair<String, String>> = parameters

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(apiName)
        // Written as a Parcelable array; createFromParcel reads it back with ParameterParcelable's
        // class loader.
        dest.writeParcelableArray(parameters.map { ParameterParcelable(it) }.toTypedArray(), flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MVideoRequestParcelable> {
        override fun createFromParcel(source: Parcel): MVideoRequestParcelable {
            // If the name reads back as null it becomes an empty string, and a null array becomes
            // an empty list.
            return MVideoRequestParcelable(source.readString() ?: "",
                    source.readParcelableArray(ParameterParcelable::class.java.classLoader)?.map {
                        (it as ParameterParcelable).parameter
                    } ?: emptyList<Pair<String, String>>())
        }

        override fun newArray(size: Int): Array<MVideoRequestParcelable?> = arrayOfNulls(size)
    }

    /**
     * 可序列化的请求参数
     */
    class ParameterParcelable(val parameter: Pair<String, String>) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The write order, first then second, must match the two reads in createFromParcel.
            // Kotlin evaluates arguments left to right, so the first read fills first.
            dest?.writeString(parameter.first)
            dest?.writeString(parameter.second)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ParameterParcelable> {
            override fun createFromParcel(source: Parcel?): ParameterParcelable = ParameterParcelable(Pair.create(source?.readString(), source?.readString()))

            override fun newArray(size: Int): Array<ParameterParcelable?> = arrayOfNulls(size)
        }
    }
}
