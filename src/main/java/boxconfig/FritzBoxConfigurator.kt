package boxconfig

import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.database.models.SecureString
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.efa.api.models.appregistration.Permission
import de.zalriza.efa.api.models.boxconfig.BoxVersion

/**
 * Reads and sets what a box record says about the box itself: the name it is shown under and its
 * firmware version.
 */
object FritzBoxConfigurator {

    /** The box's own name, else its model, else "". */
    @JvmStatic
    fun getDisplayName(telbeVia: TelbeVia?): String =
        telbeVia?.name?.ifEmpty { null } ?: telbeVia?.model.orEmpty()

    /** The stored firmware version, or null when none (or none readable) is stored. */
    @JvmStatic
    fun getVersion(telbeVia: TelbeVia): BoxVersion? =
        try {
            telbeVia.firmwareVersion.ifEmpty { null }?.let { BoxVersion.parse(it) }
        } catch (e: IllegalArgumentException) {
            null
        }

    /** The stored firmware version as the box reported it ("" when none is stored). */
    @JvmStatic
    fun getFirmwareVersion(telbeVia: TelbeVia): String = telbeVia.firmwareVersion

    @JvmStatic
    fun setVersion(telbeVia: TelbeVia, version: BoxVersion) {
        telbeVia.firmwareVersion = version.toString()
    }

    /**
     * Gives the box the app's own login (the account the app registered on it) as its SOAP
     * credentials: the box's address, its secure port, and the rights the box granted the app.
     */
    @JvmStatic
    fun configure(
        telbeVia: TelbeVia,
        securePort: Int,
        user: String,
        password: String,
        appPermission: Permission,
        homeAutomationPermission: Permission,
        nasPermission: Permission,
        phonePermission: Permission,
        hasInternetRights: Boolean,
    ) {
        telbeVia.soapCredentials = SoapCredentials(
            host_ = telbeVia.host,
            usernameField = SecureString(user),
            passwordField = SecureString(password),
            localPort = securePort,
            isUserHasHomeAutoRight = homeAutomationPermission != Permission.NO,
            isUserHasNasRight = nasPermission != Permission.NO,
            isUserHasAppRight = appPermission != Permission.NO,
            isUserHasPhoneRight = phonePermission != Permission.NO,
            isUserHasInternetRight = hasInternetRights,
        ).apply { setMacA(telbeVia.label) }
    }
}
