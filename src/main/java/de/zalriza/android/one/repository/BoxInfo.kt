package de.zalriza.android.one.repository

import android.os.Parcelable
import de.zalriza.android.branolia.core.domain.utils.MacAddressUtils
import java.net.URI
import kotlinx.parcelize.Parcelize

/**
 * A box as the box search found it (app.mapping2's toBoxInfo builds it from the finder's result):
 * its TR-064 device and its box info file. The box's serial number is its MAC address.
 */
@Parcelize
data class BoxInfo(
    override val modelName: String,
    val udn: String?,
    override val uri: URI,
    val friendlyName: String?,
    val manufacturer: String?,
    override val isOnline: Boolean,
    val hasBranoLia: Boolean,
    val setupAssistantStatus: Boolean,
    override val isMeshEnabled: Boolean,
    val isMeshMaster: Boolean,
    val isMeshMasterNoTrusted: Boolean,
    val isMeshRepeater: Boolean,
    val isMeshRepeaterNoTrusted: Boolean,
    val hardware: String?,
    val revision: Long,
    override val serialNumber: String,
    val oem: String?,
    val language: String?,
    val country: String?,
    val annex: String?,
    val lab: String?,
    val flags: List<String>?,
    val updateConfig: Int?,
    override val firmwareVersion: String,
) : de.zalriza.android.one.commondata.models.BoxInfo, Parcelable {

    override val isSecure: Boolean get() = uri.scheme == "https"

    override val macAddress: String get() = MacAddressUtils.format(serialNumber)

    override val isPaired: Boolean get() = false

    override val isSelected: Boolean get() = false

    override val isFavorite: Boolean get() = false

    override var host: String = uri.host
}
