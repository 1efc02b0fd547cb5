/*
 * Holds the token, relay address and relay password that registration returns. It moves them
 * between services as a Parcelable intent extra, and to and from stored JSON through Gson using
 * the serialized names. toString masks all three values.
 */
package de.zalriza.android.acm.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Payload passed in intents to the register and configurator services
 */
class RelayResponse(
    @SerializedName("appToken") val appToken: String? = null,
    @SerializedName("appAvmAddress") val appRelayAddress: String? = null,
    @SerializedName("appAvmPassword") val appRelayPassword: String? = null
) : Parcelable {

    override fun toString(): String {
        return "AvmAppResponse{" +
                "appToken='SECRET'" +
                ", appAvmAddress='SECRET'" +
                ", appAvmPassword='SECRET'" +
                "}"
    }

    /**
     * Writes the three strings in the same order the private constructor reads them back; changing
     * one order without the other swaps fields on the receiving side.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appToken)
        dest.writeString(appRelayAddress)
        dest.writeString(appRelayPassword)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RelayResponse> {
        override fun createFromParcel(parcel: Parcel): RelayResponse {
            return RelayResponse(parcel)
        }

        override fun newArray(size: Int): Array<RelayResponse?> {
            return arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())
}
