package app.tariff

import device.info.StepStatus

/**
 * Boolean and Int getters are nullable and need a null check before use. String and object getters
 * are declared non-null.
 */
interface ProductDetails {

    fun getProduct(): StepStatus

    fun getTariffUid(): String

    fun getSetupStatus(): SetupStatus2

    fun getDisplayName(): String

    fun isEnabled(): Boolean?

    fun getCountryCode(): String

    fun getLinkId(): Int?

    fun getPort(): Int?

    fun getHostname(): String

    fun getServices(): List<AccessInfo>

    fun getSpeedDown(): Int?

    fun getFirmware(): String

    fun getNetworkConfig(): NetworkConfig

    fun getPhoneNumber(): String

    fun getFallbackMode(): FallbackMode

    fun getLocation(): String

    fun getWifi(): WifiSettings

    fun isTrusted(): Boolean?

    fun getAccess(): AccessType

    fun getMacAddress(): String

    fun isActive(): Boolean?

    fun getSpeedUp(): Int?

    fun getIpAddress(): String

    fun getRevision(): Int?

    fun getVlan(): Int?

    fun getUid(): String

    fun getModel(): String
}
