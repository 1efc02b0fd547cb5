/*
 * Describes which device and service URN pairs a box must expose for a capability, and reports
 * which of them a given BoxInfo lacks. collectServices first walks nested sub-features, then the
 * required list, then the alternatives, and gathers every missing pair into one deduplicated set.
 * isSatisfiedBy only checks that set for emptiness. Features combine through plus into a tree. The
 * companion holds ready-made features exposed through getters, and two list extensions sit
 * alongside.
 */
package de.zalriza.efa.api.models.finder

/**
 * A class that collects services needed for certain features of fritzOS to work and can be evaluated against a [BoxInfo].
 * [BoxFeature]s can be combined freely with logical AND.
 *
 * [BoxFeature]s will fail if one service is missing or if the device that is supposed to gather a service is missing
 * (e.g.: service "urn:dslforum-org:service:X_AVM-DE_Dect:1" is supposed to be on the device
 * "urn:dslforum-org:device:InternetGatewayDevice:1", otherwise fails).
 */
class BoxFeature(
    private val allServices: List<ServiceVector> = emptyList(),
    private val anyServices: List<ServiceVector> = emptyList(),
    private val allFeatures: List<BoxFeature> = emptyList()
) {

    /**
     * Object of device and service URN on a [BoxInfo] under which the service is supposed to be found.
     */
    data class ServiceVector(val deviceUrn: String, val serviceUrn: String)

    /**
     * Only the first device found for the URN is checked. A null list, an empty list or an absent
     * service all yield false, so the pair counts as missing.
     */
    private fun isServiceOnBox(boxInfo: BoxInfo, serviceVector: ServiceVector): Boolean {
        return boxInfo.getDevicesByUrn(serviceVector.deviceUrn)?.firstOrNull()?.hasService(serviceVector.serviceUrn)
            ?: false
    }

    /**
     * Returns the pairs the box lacks, not the ones it has, so an empty result means this feature
     * and every sub-feature are met.
     */
    fun collectServices(boxInfo: BoxInfo): List<ServiceVector> {
        // A linked set keeps first-seen order and drops repeats. For example, DeviceInfo missing
        // for both operands of onTel + storage is reported once.
        val supportedServices = mutableSetOf<ServiceVector>()
        for (feature in allFeatures) {
            supportedServices.addAll(feature.collectServices(boxInfo))
        }
        for (service in allServices) {
            if (!isServiceOnBox(boxInfo, service)) supportedServices.add(service)
        }
        val optionalServices = mutableListOf<ServiceVector>()
        // Alternatives pass as soon as one pair is present; only if none is found are all of them
        // reported. With an empty anyServices, nothing is added.
        var found = false
        for (service in anyServices) {
            if (!isServiceOnBox(boxInfo, service)) optionalServices.add(service) else found = true
        }
        if (!found) supportedServices.addAll(optionalServices)

        return supportedServices.toList()
    }

    fun isSatisfiedBy(boxInfo: BoxInfo): Boolean = collectServices(boxInfo).isEmpty()

    /**
     * The result has no services of its own, only both operands as sub-features; a + b + c nests
     * as ((a, b), c), which collectServices flattens.
     */
    operator fun plus(addFeature: BoxFeature): BoxFeature = BoxFeature(allFeatures = listOf(this, addFeature))

    companion object {

        private val APP_SETUP = BoxFeature(
            allServices = toServiceVectors("urn:dslforum-org:service:X_AVM-DE_AppSetup:1")
        )

        val appSetup: BoxFeature
            get() = APP_SETUP

        private val AUTH = BoxFeature(
            allServices = toServiceVectors("urn:dslforum-org:service:X_AVM-DE_Auth:1")
        )

        val auth: BoxFeature
            get() = AUTH

        // This feature also needs two services on the UPnP gateway device, so both device
        // descriptions must be present on the box.
        private val WAN_COMMON_INTERFACE_CONFIG = BoxFeature(
            allServices = toServiceVectors("urn:dslforum-org:service:WANCommonInterfaceConfig:1") +
                ServiceVector(
                    "urn:schemas-upnp-org:device:InternetGatewayDevice:1",
                    "urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1"
                ) +
                ServiceVector(
                    "urn:schemas-upnp-org:device:InternetGatewayDevice:1",
                    "urn:schemas-upnp-org:service:WANIPConnection:1"
                )
        )

        val wanCommonInterfaceConfig: BoxFeature
            get() = WAN_COMMON_INTERFACE_CONFIG

        private val WLAN_CONFIGURATION = BoxFeature(
            allServices = toServiceVectors("urn:dslforum-org:service:WLANConfiguration:1")
        )

        val wlanConfiguration: BoxFeature
            get() = WLAN_CONFIGURATION

        private val ON_TEL = BoxFeature(
            allServices = toServiceVectors("urn:dslforum-org:service:X_AVM-DE_OnTel:1")
        )

        private val ON_TEL_VOIP = BoxFeature(
            allServices = toServiceVectors("urn:dslforum-org:service:X_AVM-DE_OnTel:1", "urn:dslforum-org:service:X_VoIP:1")
        )

        private val ON_TEL_TAM = BoxFeature(
            allServices = toServiceVectors("urn:dslforum-org:service:X_AVM-DE_OnTel:1", "urn:dslforum-org:service:X_AVM-DE_TAM:1")
        )

        val onTel: BoxFeature
            get() = ON_TEL

        val onTelTam: BoxFeature
            get() = ON_TEL_TAM

        private val STORAGE = BoxFeature(
            allServices = toServiceVectors("urn:dslforum-org:service:X_AVM-DE_Storage:1")
        )

        val storage: BoxFeature
            get() = STORAGE

        private val STORAGE_FILELINKS = BoxFeature(
            allServices = toServiceVectors(
                "urn:dslforum-org:service:X_AVM-DE_Storage:1",
                "urn:dslforum-org:service:X_AVM-DE_Filelinks:1"
            )
        )

        val storageFilelinks: BoxFeature
            get() = STORAGE_FILELINKS

        private val DECT = BoxFeature(
            allServices = toServiceVectors("urn:dslforum-org:service:X_AVM-DE_Dect:1")
        )

        val dect: BoxFeature
            get() = DECT

        // Every feature built here also requires LANConfigSecurity and DeviceInfo, all on the
        // dslforum gateway device. Passing only the Auth URN yields three vectors; the set drops a
        // URN given twice.
        private fun toServiceVectors(vararg urns: String): List<ServiceVector> {
            return setOf(
                "urn:dslforum-org:service:LANConfigSecurity:1",
                "urn:dslforum-org:service:DeviceInfo:1",
                *urns
            ).map { ServiceVector("urn:dslforum-org:device:InternetGatewayDevice:1", it) }
        }

        private val MY_FRITZ = BoxFeature(
            allServices = toServiceVectors("urn:dslforum-org:service:X_AVM-DE_BranoLia:1")
        )

        val branoLia: BoxFeature
            get() = MY_FRITZ

        private val REMOTE_ACCESS = BoxFeature(
            allServices = toServiceVectors("urn:dslforum-org:service:X_AVM-DE_RemoteAccess:1")
        )

        val remoteAccess: BoxFeature
            get() = REMOTE_ACCESS

        private val SAT_IP_SERVER = BoxFeature(
            allServices = listOf(
                ServiceVector("urn:ses-com:device:SatIPServer:1", "urn:ses-com:service:satip:1")
            )
        )
        private val SAT_IP_MEDIA = BoxFeature(
            allServices = listOf(
                ServiceVector("urn:ses-com:device:SatIPServer:1", "urn:ses-com:service:satip:1")
            ) +
                toServiceVectors(
                    "urn:dslforum-org:service:X_AVM-DE_Media:1"
                )
        )
    }
}

/**
 * An empty list gives false; otherwise true if any vector targets the device URN, with fold
 * visiting every element.
 */
fun List<BoxFeature.ServiceVector>.containsDeviceUrn(deviceUrn: String): Boolean {
    return !this.isEmpty() && this.fold(false) { acc, vector -> acc || vector.deviceUrn == deviceUrn }
}

/**
 * True when at least one feature is fully met; after a match, || skips isSatisfiedBy for the
 * remaining elements.
 */
fun List<BoxFeature>.anySatisfiedBy(boxInfo: BoxInfo): Boolean {
    return !this.isEmpty() && this.fold(false) { acc, vector -> acc || vector.isSatisfiedBy(boxInfo) }
}
