/*
 * Mobile WAN setup state behind RouterSettings: setup status, SIM lock flag, the mobile connection
 * and a detected tariff uid, plus input-step values such as SIM PIN need, tariff name and APN.
 */
package app.mesh.config

import app.tariff.RouterSettings
import app.tariff.SetupStatus2
import app.tariff.WanConnection

class MobileConfigurationImpl(
    var status: SetupStatus2? = null,
    var simLocked: Boolean? = null,
    var mobile: WanConnection? = null,
    var detectedTariffUid: String? = null,
) : RouterSettings {
    var details: CustomizationMode? = null
    var simPinRequired: Boolean? = null
    var tariffName: String? = null
    /** The access point name the user typed (APN input step). */
    var apnName: String? = null

    /**
     * The interface's enabled flag is stored as simLocked, so both read the same value.
     */
    override fun setEnabled(enabled: Boolean?) {
        simLocked = enabled
    }

    /**
     * router is just the mobile connection.
     */
    override val router: WanConnection?
        get() = mobile

    /**
     * Only the four constructor properties take part here and in hashCode; details,
     * simPinRequired, tariffName and apnName are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is MobileConfigurationImpl -> false
            this.status != other.status -> false
            this.simLocked != other.simLocked -> false
            this.mobile != other.mobile -> false
            this.detectedTariffUid != other.detectedTariffUid -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        var result = status?.hashCode() ?: 0
        result = 31 * result + (simLocked?.hashCode() ?: 0)
        result = 31 * result + (mobile?.hashCode() ?: 0)
        result = 31 * result + (detectedTariffUid?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MobileConfigurationImpl(status=$status, isSimLocked=$simLocked, mobile=$mobile, detectedTariffUid=$detectedTariffUid)"
    }
}
