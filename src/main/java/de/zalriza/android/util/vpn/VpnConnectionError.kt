package de.zalriza.android.util.vpn

import android.os.Parcel
import android.os.Parcelable

/**
 * This class represents an error that occurs during a VPN connection.
 *
 * The error consists of a reason and a message. The reason describes the type of error that occurred,
 * while the message provides additional information about the error.
 *
 * This class implements the Parcelable interface, allowing it to be passed between Android components.
 * It provides methods for writing to and creating from Parcelables, as well as a CREATOR field that is
 * used for creating instances of this class from a Parcel.
 *
 * Usage example:
 *
 * ```kotlin
 * val error = VpnConnectionError("INVALID_CONFIGURATION", "The VPN configuration is invalid.")
 * val parcel = Parcel.obtain()
 * error.writeToParcel(parcel, 0)
 * parcel.setDataPosition(0)
 * val reconstructedError = VpnConnectionError.CREATOR.createFromParcel(parcel)
 * ```
 *
 * @param reason The reason for the VPN connection error.
 * @param errorMessage The message describing the VPN connection error.
 */
open class VpnConnectionError(val reason: String, private val errorMessage: String) : Parcelable {

    /**
     * Read-only access to errorMessage, which stays private.
     */
    val message: String
        get() = errorMessage

    /**
     * Reads in the order writeToParcel writes: reason, then message. Both must be non-null in the
     * parcel, otherwise !! throws.
     */
    protected constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.reason)
        dest.writeString(this.errorMessage)
    }

    companion object {


        @JvmField
        val CREATOR = object : Parcelable.Creator<VpnConnectionError> {
            // Always builds the base class, so an ApplicationNotPreparedError comes back as a
            // plain VpnConnectionError after parceling.
            override fun createFromParcel(source: Parcel): VpnConnectionError = VpnConnectionError(source)
            override fun newArray(size: Int): Array<VpnConnectionError?> = arrayOfNulls(size)
        }

    }


}
