package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * DeviceInformation
 *
 * @param isPartOfMeshSet Whether the device is part of a mesh set.
 * @param isSfpModuleRequired Whether an SFP module is required.
 */
data class DeviceInformation(

    @c_2("ethernetPorts")
    var ethernetPorts: List<DeviceInformationEthernetPortsInner>,

    @c_2("isPartOfMeshSet")
    var isPartOfMeshSet: Boolean? = null,

    @c_2("isSfpModuleRequired")
    var isSfpModuleRequired: Boolean? = null

) : Serializable
