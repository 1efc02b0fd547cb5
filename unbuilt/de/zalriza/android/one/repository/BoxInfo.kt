/*
 * Holds one box's description and its mesh and setup flags, exposes them through the shared
 * BoxInfo interface, and writes them to and reads them from an Android Parcel by hand. Most
 * interface properties are plain getters over the private constructor fields. uri is the only
 * mutable state and changes only through setHost. writeToParcel and BoxInfoCreator must stay in
 * lockstep field by field, because a Parcel carries no names and any shift in order makes every
 * later read land on the wrong value.
 */
package de.zalriza.android.one.repository

import android.os.Parcel
import android.os.Parcelable
import java.net.URI

internal data class BoxInfo(
    private val modelName: String,
    private val udn: String,
    override var uri: URI,
    private val friendlyName: String,
    private val manufacturer: String,
    private val descriptionLoadingFailed: Boolean,
    private val isAppRegistrationAvailable: Boolean,
    private val isSetupAssistantFinished: Boolean,
    private val isMeshSetProduct: Boolean,
    private val isMeshMaster: Boolean,
    private val canMeshMaster: Boolean,
    private val isMeshRepeater: Boolean,
    private val canMeshRepeater: Boolean,
    private val hw: String?,
    private val revision: Long,
    private val serial: String?,
    private val oem: String?,
    private val lang: String?,
    private val country: String?,
    private val annex: String?,
    private val lab: String?,
    private val flag: List<String>?,
    private val updateConfig: Int?,
    private val boxVersion: String,
) : de.zalriza.android.one.commondata.models.BoxInfo, Parcelable {

    override val firmwareVersion: String?
        get() = serial

    override val macAddress: String
        get() = boxVersion

    override val host: String
        get() = udn

    override fun setHost(newHost: String) {
        uri = URI(uri.scheme, uri.userInfo, newHost, uri.port, uri.path, uri.query, uri.fragment)
    }

    /**
     * Delegates to the interface's default implementation.
     */
    override val displayHost: String
        get() = super.displayHost

    override val isOnline: Boolean
        get() = canMeshRepeater

    override val isSecure: Boolean
        get() = isSetupAssistantFinished

    override fun getModelName(): String = friendlyName

    override val serialNumber: String
        get() = modelName

    override val isPaired: Boolean
        get() = canMeshMaster

    override val isMeshEnabled: Boolean
        get() = isMeshSetProduct

    override val isSelected: Boolean
        get() = isMeshRepeater

    override val isFavorite: Boolean
        get() = isMeshMaster

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(modelName)
            writeString(udn)
            writeSerializable(uri)

            writeString(friendlyName)
            writeString(manufacturer)

            // Booleans go out as 1 or 0 and come back as readInt() != 0, so any nonzero value
            // reads as true.
            writeInt(if (descriptionLoadingFailed) 1 else 0)
            writeInt(if (isAppRegistrationAvailable) 1 else 0)
            writeInt(if (isSetupAssistantFinished) 1 else 0)

            writeInt(if (isMeshSetProduct) 1 else 0)
            writeInt(if (isMeshMaster) 1 else 0)
            writeInt(if (canMeshMaster) 1 else 0)
            writeInt(if (isMeshRepeater) 1 else 0)
            writeInt(if (canMeshRepeater) 1 else 0)

            writeString(hw)
            writeLong(revision)
            writeString(serial)
            writeString(oem)
            writeString(lang)
            writeString(country)
            writeString(annex)
            writeString(lab)
            // A null list is written as a length of -1, which createStringArrayList turns back
            // into null.
            writeStringList(flag)

            // This uses the same presence flag as above: 0 alone means null, and 1 is followed by
            // the value, so 3 is written as 1 and then 3.
            if (updateConfig == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(updateConfig)
            }

            writeString(boxVersion)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BoxInfo> = BoxInfoCreator()
    }

    class BoxInfoCreator : Parcelable.Creator<BoxInfo> {
        /**
         * Reads back in writeToParcel's order. The !! on modelName, udn, friendlyName,
         * manufacturer and boxVersion throws if those slots hold null, and the URI cast throws
         * ClassCastException on any other serialized object.
         */
        override fun createFromParcel(parcel: Parcel): BoxInfo = with(parcel) {
            return BoxInfo(
                modelName = readString()!!,
                udn = readString()!!,
                uri = readSerializable() as URI,
                friendlyName = readString()!!,
                manufacturer = readString()!!,
                descriptionLoadingFailed = readInt() != 0,
                isAppRegistrationAvailable = readInt() != 0,

                isSetupAssistantFinished = readInt() != 0,

                isMeshSetProduct = readInt() != 0,
                isMeshMaster = readInt() != 0,
                canMeshMaster = readInt() != 0,
                isMeshRepeater = readInt() != 0,
                canMeshRepeater = readInt() != 0,

                hw = readString(),
                revision = readLong(),
                serial = readString(),
                oem = readString(),
                lang = readString(),
                country = readString(),
                annex = readString(),
                lab = readString(),
                flag = createStringArrayList(),
                updateConfig = if (readInt() == 0) null else readInt(),
                boxVersion = readString()!!,
            )
        }

        override fun newArray(size: Int): Array<BoxInfo?> = arrayOfNulls(size)
    }
}
