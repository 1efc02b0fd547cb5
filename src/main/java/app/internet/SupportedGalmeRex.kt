/*
 * Describes one provider with its display name, a level, an other-provider flag and its tariffs,
 * and maps these onto TariffCatalog's getters. The catalog getters only forward stored values, so
 * changing a field changes what catalog readers see. copy builds a changed instance and leaves the
 * original untouched, and equality and hashing both take all five values.
 */
package app.internet

import app.tariff.Tariff
import app.tariff.TariffCatalog

class SupportedGalmeRex(
    val providerName: String,
    val friendlyName: String?,
    val displayLevel: Int,
    val isOtherProvider: Boolean,
    val tariffList: List<SupportedGalmeRexTariff>
) : TariffCatalog {
    // TariffCatalog's names for the fields above: the provider's name identifies it (Provider2
    // matches it), the friendly name is shown where the box gives one.
    override val id: String get() = providerName
    override val title: String get() = friendlyName ?: providerName
    /**
     * tariffCount and isComplete return displayLevel and isOtherProvider unchanged, without
     * counting or inspecting tariffList.
     */
    override val tariffCount: Int get() = displayLevel
    override val isComplete: Boolean get() = isOtherProvider
    override val tariffs: List<Tariff> get() = tariffList

    fun copy(
        providerName: String = this.providerName,
        friendlyName: String? = this.friendlyName,
        displayLevel: Int = this.displayLevel,
        isOtherProvider: Boolean = this.isOtherProvider,
        tariffList: List<SupportedGalmeRexTariff> = this.tariffList
    ): SupportedGalmeRex =
        SupportedGalmeRex(providerName, friendlyName, displayLevel, isOtherProvider, tariffList)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SupportedGalmeRex) return false

        // The order of checks here differs from hashCode, which does not matter, since equal
        // objects still agree on every field.
        if (tariffList != other.tariffList) return false
        if (providerName != other.providerName) return false
        if (friendlyName != other.friendlyName) return false
        if (displayLevel != other.displayLevel) return false
        if (isOtherProvider != other.isOtherProvider) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + providerName.hashCode()
        // Kotlin's nullable hashCode extension gives 0 for a null friendlyName, so two catalogs
        // without one hash alike at this step.
        result = 31 * result + friendlyName.hashCode()
        result = 31 * result + displayLevel.hashCode()
        result = 31 * result + isOtherProvider.hashCode()
        result = 31 * result + tariffList.hashCode()
        return result
    }

    override fun toString(): String =
        "SupportedGalmeRex(providerName=$providerName, " +
                "friendlyName=$friendlyName, " +
                "displayLevel=$displayLevel, " +
                "isOtherProvider=$isOtherProvider, " +
                "tariffList=$tariffList)"

}
