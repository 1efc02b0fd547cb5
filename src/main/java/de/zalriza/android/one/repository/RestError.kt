/*
 * Carries a parsed REST error code, plus optional field and message text, and moves them across
 * Android Parcels by hand. RestError writes its code as a nested Parcelable and then its two
 * strings. ParsedErrorCode writes the enum's name and an optional integer. Each CREATOR reads the
 * values back in exactly the order writeToParcel wrote them, so both sides must change together.
 */
package de.zalriza.android.one.repository

import android.os.Parcel
import android.os.Parcelable

data class RestError(
    private val error: de.zalriza.android.one.commondata.models.network.RestError.ParsedErrorCode,
    private val field: String?,
    private val message: String?,
) : de.zalriza.android.one.commondata.models.network.RestError, Parcelable {

    override val parsedErrorCode: de.zalriza.android.one.commondata.models.network.RestError.ParsedErrorCode get() = error

    override val errorMessage: String get() = this.field.orEmpty()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeParcelable(error, flags)
            writeString(field)
            writeString(message)
        }
    }

    data class ParsedErrorCode(
        private val enum: de.zalriza.android.one.commondata.models.network.RestError.RestErrorCode,
        private val code: Int?,
    ) : de.zalriza.android.one.commondata.models.network.RestError.ParsedErrorCode, Parcelable {

        override val errorCode: de.zalriza.android.one.commondata.models.network.RestError.RestErrorCode get() = enum

        override val rawCode: Int? get() = code

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(enum.name)
                // A leading 0 or 1 marks whether an int follows: code 404 is written as 1 then
                // 404, and null is written as just 0. The creator reads this flag first to decide
                // whether to read a second int.
                if (code == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(code)
                }
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<ParsedErrorCode> = ParsedErrorCodeCreator()
        }

        class ParsedErrorCodeCreator : Parcelable.Creator<ParsedErrorCode> {
            override fun createFromParcel(parcel: Parcel): ParsedErrorCode {
                // valueOf throws IllegalArgumentException if the stored name no longer matches any
                // RestErrorCode constant.
                return ParsedErrorCode(
                    enum = de.zalriza.android.one.commondata.models.network.RestError.RestErrorCode.valueOf(parcel.readString()!!),
                    code = if (parcel.readInt() == 0) null else parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<ParsedErrorCode?> = arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RestError> = RestErrorCreator()
    }

    class RestErrorCreator : Parcelable.Creator<RestError> {

        /**
         * readParcelable uses this class's loader to find the nested error's CREATOR, and the !!
         * throws if a null was written in that slot.
         */
        override fun createFromParcel(parcel: Parcel) =
            RestError(
                error = parcel.readParcelable(
                    RestError::class.java.classLoader
                )!!,
                field = parcel.readString(),
                message = parcel.readString(),
            )

        override fun newArray(size: Int): Array<RestError?> = arrayOfNulls(size)
    }
}
