package app.internet

import app.tariff.TariffCatalog

class SupportedGalmeRex(
    override val providerName: String,
    override val friendlyName: String?,
    override val displayLevel: Int,
    override val isOtherProvider: Boolean,
    override val tariffList: List<SupportedGalmeRexTariff>
) : TariffCatalog {

    /**
     * Works like a data-class copy: each omitted argument keeps this instance's value. The same
     * tariffList reference is passed on, so both instances share that list.
     */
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

        // List equality is element by element and in order. The same tariffs in a different order
        // make two providers unequal.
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
        // friendlyName is nullable. Kotlin's Any?.hashCode() returns 0 for null, so no explicit
        // null check is needed here.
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
