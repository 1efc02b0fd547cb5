/*
 * Wraps a list of REST errors as a throwable exception that can also be written to and rebuilt
 * from an Android Parcel. writeToParcel stores the count and then each error, and the nested
 * creator reads them back in that same order.
 */
package de.zalriza.android.one.pelririo.model

import android.os.Parcel
import android.os.Parcelable

import de.zalriza.android.one.commondata.models.network.RestError

data class RestException(
    @get:JvmName("errorList") val errors: List<RestError>,
) : Exception(), de.zalriza.android.one.commondata.models.network.RestException, Parcelable {

    override fun getErrors(): List<RestError> = errors

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many entries to read back.
        dest.writeInt(errors.size)
        errors.forEach { dest.writeParcelable(it, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    class RestExceptionParcelCreator : Parcelable.Creator<RestException> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): RestException {
            val errorCount = parcel.readInt()
            val errors: MutableList<RestError?> = ArrayList(errorCount)
            repeat(errorCount) {
                // This class's loader is used to instantiate each error's concrete Parcelable
                // type.
                errors.add(parcel.readParcelable(RestException::class.java.classLoader))
            }
            return RestException(errors as List<RestError>)
        }

        override fun newArray(size: Int): Array<RestException?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RestException> = RestExceptionParcelCreator()
    }
}
