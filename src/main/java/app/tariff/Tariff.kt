package app.tariff

/**
 * findByTariffName and groupByTariffName rely on getTariffName. getTariffUid is what
 * TariffClassifier checks. Nullable getters need a null check.
 */
interface Tariff {

    fun getTariffUid(): String

    fun isAvailable(): Boolean?

    fun getNetwork(): NetworkConfig

    fun getAccess(): AccessType

    fun getVersion(): Int?

    fun getDuration(): Int?

    fun getDescription(): String

    fun getProductName(): String

    fun getWifiSettings(): WifiSettings

    fun getMonthlyPrice(): Int?

    fun isFlagged(): Boolean?

    fun isRecommended(): Boolean?

    fun isPromoted(): Boolean?

    fun isBundle(): Boolean

    fun getDataLimit(): Int?

    fun isLegacy(): Boolean

    fun getRank(): Int?

    fun getSetupFee(): Int?

    fun getPrice(): Int?

    fun getCode(): String

    fun getAccessTypes(): List<AccessType>

    fun getTariffName(): String
}
