/*
 * Describes one found box and carries it between Android components as a Parcelable. writeToParcel
 * and the private Parcel constructor must handle the same fields in the same order. That includes
 * the nested users, which are delegated to UserData's own parcel code. Equality and hashing cover
 * all nine constructor properties, and the formatted model name is resolved through
 * ProductStringHelper.
 */
package de.zalriza.android.adc.boxutils.models

import android.os.Parcel
import android.os.Parcelable
import app.login.result.AuthenticationType
import app.product.ProductStringHelper

class BoxInfo(
    val macA: String,
    val friendlyName: String,
    val modelName: String,
    val isMeshSetProduct: Boolean?,
    val ip: String,
    val connectivity: ConnectivityType = ConnectivityType.UNDEFINED,
    var loginType: AuthenticationType = AuthenticationType.UNKNOWN,
    var userList: List<UserData> = emptyList(),
    val isPelriRioSupportedByBox: Boolean = false,
) : Parcelable {
    enum class ConnectivityType {
        GATEWAY, OLD_OS, LIMITED_TR64_DISABLED, LIMITED_UPNP_DISABLED, LIMITED_NETWORK, UNDEFINED, NEEDS_SETUP
    }

    companion object {
        private val DEFAULT_CONNECTIVITY_TYPES = listOf(ConnectivityType.GATEWAY, ConnectivityType.UNDEFINED)

        val connectivityTypes get() = DEFAULT_CONNECTIVITY_TYPES

        @JvmField
        val CREATOR: Parcelable.Creator<BoxInfo> = object : Parcelable.Creator<BoxInfo> {
            override fun createFromParcel(parcel: Parcel): BoxInfo = BoxInfo(parcel)
            override fun newArray(size: Int): Array<BoxInfo?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch shifts every later
     * read onto the wrong value.
     */
    private constructor(parcel: Parcel) : this(
        macA = parcel.readString()!!,
        friendlyName = parcel.readString()!!,
        modelName = parcel.readString()!!,
        isMeshSetProduct = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        ip = parcel.readString()!!,
        connectivity = ConnectivityType.valueOf(parcel.readString()!!),
        loginType = AuthenticationType.valueOf(parcel.readString()!!),
        userList = (0 until parcel.readInt()).map { UserData.CREATOR.createFromParcel(parcel) },
        isPelriRioSupportedByBox = (parcel.readInt() != 0)
    )

    /**
     * A null isMeshSetProduct is passed to the helper as false.
     */
    fun getFormattedModelName(): String = ProductStringHelper.resolveModelName(modelName, isMeshSetProduct ?: false)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(macA)
        dest.writeString(friendlyName)
        dest.writeString(modelName)
        // a nullable Boolean is written as a presence flag followed by its value
        dest.writeInt(
            isMeshSetProduct?.let {
                // The argument is evaluated before the outer writeInt runs, so this flag lands
                // first. Null gives [0], true gives [1, 1] and false gives [1, 0]. This matches
                // the reader, which takes a second int only when the first is non-zero.
                dest.writeInt(1)
                if (it) 1 else 0
            } ?: 0
        )
        dest.writeString(ip)
        // Enums are stored by name and read back with valueOf, so renaming a constant makes
        // parcels written under the old name fail with IllegalArgumentException; the same holds
        // for loginType.
        dest.writeString(connectivity.name)
        dest.writeString(loginType.name)
        // The count goes first so the reader knows how many UserData records follow before the
        // last flag.
        dest.writeInt(userList.size)
        for (user in userList) {
            user.writeToParcel(dest, flags)
        }
        dest.writeInt(if (isPelriRioSupportedByBox) 1 else 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BoxInfo) return false

        if (macA != other.macA) return false
        if (friendlyName != other.friendlyName) return false
        if (modelName != other.modelName) return false
        if (isMeshSetProduct != other.isMeshSetProduct) return false
        if (ip != other.ip) return false
        if (connectivity != other.connectivity) return false
        if (loginType != other.loginType) return false
        if (userList != other.userList) return false
        if (isPelriRioSupportedByBox != other.isPelriRioSupportedByBox) return false

        return true
    }

    /**
     * loginType and userList are vars yet part of the hash. An instance held in a hash-based set
     * is therefore found there only while they keep the values it had when it was added.
     */
    override fun hashCode(): Int {
        var result = macA.hashCode()
        result = 31 * result + friendlyName.hashCode()
        result = 31 * result + modelName.hashCode()
        result = 31 * result + (isMeshSetProduct?.hashCode() ?: 0)
        result = 31 * result + ip.hashCode()
        result = 31 * result + connectivity.hashCode()
        result = 31 * result + loginType.hashCode()
        result = 31 * result + userList.hashCode()
        result = 31 * result + isPelriRioSupportedByBox.hashCode()
        return result
    }

    /**
     * userList is printed through UserData.toString, which leaves out each password.
     */
    override fun toString(): String =
        "BoxInfo(macA=$macA, friendlyName=$friendlyName, modelName=$modelName, isMeshSetProduct=$isMeshSetProduct, ip=$ip, connectivity=$connectivity, loginType=$loginType, userList=$userList, isPelriRioSupportedByBox=$isPelriRioSupportedByBox)"
}
