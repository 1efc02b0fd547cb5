package de.zalriza.efa.api.models.pelririo

import U6.c_2
import java.io.Serializable

/**
 * DeviceInformationEthernetPortsInner
 */
data class DeviceInformationEthernetPortsInner(

    @c_2("UID")
    var UID: String

) : Serializable
