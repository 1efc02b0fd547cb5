/*
 * Holds a MAC address string together with FTP and SMB flags, an FTP status text and a WAN port,
 * as a DBFlow BaseModel that can also be parcelled. Constructor arguments are copied into mutable
 * fields. These are then read and written through plain getters and setters and through the
 * commondata StorageInfo interface properties. setMacAddress normalizes the address before storing
 * it, while the constructor and createFromParcel store it exactly as given. writeToParcel and
 * CREATOR keep the seven fields in one fixed order.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import app.util.mac.normalizeMacAddress
import android.os.Parcel
import android.os.Parcelable

class StorageInfo(
    macAddressField: String? = null,
    isFtpEnable: Boolean = false,
    ftpStatus: String? = null,
    isSmbEnable: Boolean = false,
    isFtpWANEnable: Boolean = true,
    isFtpWANSSLOnly: Boolean = false,
    ftpWANPort: Int = 0
) : BaseModel(), de.zalriza.android.one.commondata.models.nas.StorageInfo {
    /**
     * Public and nullable. The constructor and createFromParcel store it unnormalized, and only
     * setMacAddress normalizes it.
     */
    @JvmField var macAddressField: String? = macAddressField
    private var isFtpEnable: Boolean = isFtpEnable
    private var ftpStatus: String? = ftpStatus
    private var isSmbEnable: Boolean = isSmbEnable
    private var isFtpWANEnable: Boolean = isFtpWANEnable
    private var isFtpWANSSLOnly: Boolean = isFtpWANSSLOnly
    private var ftpWANPort: Int = ftpWANPort

    fun getFormattedMacAddress(): String {
        // Needs macAddressField to be set; with null it throws. toString formats the field
        // itself and accepts null.
        return macAddressField!!.normalizeMacAddress()
    }

    override var isMounted: Boolean
        get() = isFtpEnable
        set(mountState) {
            this.isFtpEnable = mountState
        }

    fun getFtpStatus(): String? {
        return ftpStatus
    }

    fun isFtpWANSSLOnly(): Boolean {
        return isFtpWANSSLOnly
    }

    fun isSmbEnable(): Boolean {
        return isSmbEnable
    }

    override val totalCapacity: Int
        get() = ftpWANPort

    override var isAvailable: Boolean
        get() = isFtpWANEnable
        set(available) {
            // Same flag that is parcelled as isFtpWANEnable, whose default is true.
            isFtpWANEnable = available
        }

    fun setFtpStatus(ftpStatus: String?) {
        this.ftpStatus = ftpStatus
    }

    fun setFtpWANPort(ftpWANPort: Int) {
        this.ftpWANPort = ftpWANPort
    }

    /**
     * equals and hashCode compare the stored string. An address set here and the same address
     * passed raw to the constructor are therefore equal only if normalizing leaves it unchanged.
     */
    fun setMacAddress(macAddress: String) {
        this.macAddressField = macAddress.normalizeMacAddress()
    }

    fun setFtpWANSSLOnly(ftpWANSSLOnly: Boolean) {
        this.isFtpWANSSLOnly = ftpWANSSLOnly
    }

    fun setSmbEnable(smbEnable: Boolean) {
        this.isSmbEnable = smbEnable
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all seven stored fields directly, with null strings equal only to null; no
     * BaseModel state is compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StorageInfo) return false

        if (macAddressField != other.macAddressField) return false
        if (isFtpEnable != other.isFtpEnable) return false
        if (ftpStatus != other.ftpStatus) return false
        if (isSmbEnable != other.isSmbEnable) return false
        if (isFtpWANEnable != other.isFtpWANEnable) return false
        if (isFtpWANSSLOnly != other.isFtpWANSSLOnly) return false
        if (ftpWANPort != other.ftpWANPort) return false

        return true
    }

    /**
     * Uses the same seven fields as equals with the multiplier 31, so equal objects hash alike. A
     * null MAC or status counts as 0.
     */
    override fun hashCode(): Int {
        var result = macAddressField?.hashCode() ?: 0
        result = 31 * result + isFtpEnable.hashCode()
        result = 31 * result + (ftpStatus?.hashCode() ?: 0)
        result = 31 * result + isSmbEnable.hashCode()
        result = 31 * result + isFtpWANEnable.hashCode()
        result = 31 * result + isFtpWANSSLOnly.hashCode()
        result = 31 * result + ftpWANPort.hashCode()
        return result
    }

    /**
     * The MAC is normalized only for display, and a null one prints as null. The stored field is
     * not changed.
     */
    override fun toString(): String {
        return "StorageInfo{" +
                "maca='" + macAddressField?.normalizeMacAddress() + '\''.toString() +
                ", ftpEnable=" + isMounted +
                ", ftpStatus='" + getFtpStatus() + '\''.toString() +
                ", smbEnable=" + isSmbEnable() +
                ", ftpWANEnable=" + isAvailable +
                ", ftpWANSSLOnly=" + isFtpWANSSLOnly() +
                ", ftpWANPort=" + totalCapacity +
                "} " + super.toString()
    }

    /**
     * Both strings may be null: writeString accepts null, and readString returns null for it in
     * createFromParcel. The field order here must match the constructor arguments in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(macAddressField)
            writeInt(if (isFtpEnable) 1 else 0)
            writeString(ftpStatus)
            writeInt(if (isSmbEnable) 1 else 0)
            writeInt(if (isFtpWANEnable) 1 else 0)
            writeInt(if (isFtpWANSSLOnly) 1 else 0)
            writeInt(ftpWANPort)
        }
    }


    companion object CREATOR : Parcelable.Creator<StorageInfo> {
        override fun createFromParcel(parcel: Parcel): StorageInfo {
            return with(parcel) {
                // Named arguments are evaluated in written order, which keeps the reads in step
                // with writeToParcel. The MAC comes back exactly as it was stored, without
                // normalizing.
                StorageInfo(
                    macAddressField = readString(),
                    isFtpEnable = (readInt() != 0),
                    ftpStatus = readString(),
                    isSmbEnable = (readInt() != 0),
                    isFtpWANEnable = (readInt() != 0),
                    isFtpWANSSLOnly = (readInt() != 0),
                    ftpWANPort = readInt()
                )
            }
        }

        override fun newArray(size: Int): Array<StorageInfo?> = arrayOfNulls(size)
    }


}
