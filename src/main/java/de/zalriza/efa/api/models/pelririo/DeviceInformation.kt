package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * DeviceInformation
 *
 * @param isPartOfMeshSet Whether the device is part of a mesh set.
 * @param isSfpModuleRequired Whether an SFP module is required.
 */
data class DeviceInformation(

    @SerializedName("ethernetPorts")
    var ethernetPorts: List<DeviceInformationEthernetPortsInner>,

    @SerializedName("isPartOfMeshSet")
    var isPartOfMeshSet: Boolean? = null,

    @SerializedName("isSfpModuleRequired")
    var isSfpModuleRequired: Boolean? = null

) : Serializable
