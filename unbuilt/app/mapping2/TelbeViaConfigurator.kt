/*
 * Fills a TelbeVia with new SoapCredentials built from the port, the login and the app
 * permissions, and converts between productName and BoxVersion. applySoapCredentials needs
 * rootCredentials to be set first, since it reads both its SSL state and its host. setBoxVersion
 * writes productName in the format that toBoxVersion parses back.
 */
package app.mapping2

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.network.utils.BoxVersionUtils
import de.zalriza.efa.api.models.appregistration.Permission
import de.zalriza.efa.api.models.boxconfig.BoxVersion

fun TelbeVia.applySoapCredentials(
    securePort: Int,
    username: String,
    password: String,
    appPermission: Permission,
    homeAutoPermission: Permission,
    nasPermission: Permission,
    phonePermission: Permission,
    hasInternetRights: Boolean
) {
    val soapCredentials = SoapCredentials()
    soapCredentials.port = securePort
    // Without root credentials this logs and throws before soapCredentials is assigned, so the
    // TelbeVia keeps its previous value.
    if (this.rootCredentials == null) {
        Logger.w("createSoapCredentials", "rootCredentials: is null")
        throw Exception("createSoapCredentials rootCredentials: is null")
    }

    soapCredentials.verifyTrustedHosts = this.rootCredentials!!.isSslEnabledNow()
    soapCredentials.path = this.rootCredentials!!.host
    // Blank username or password are only logged; they are still stored below.
    if (username.isBlank()) {
        Logger.w("createSoapCredentials", "createSoapCredentials: Username is blank")
    }
    if (password.isBlank()) {
        Logger.w("createSoapCredentials", "createSoapCredentials: Password is blank")
    }

    soapCredentials.domain = username
    soapCredentials.password = password
    // Each permission maps to a boolean that is true only for RW, and any other value gives false;
    // for example, nasPermission RW sets enabled to true.
    soapCredentials.isHostnameVerification = appPermission == Permission.RW
    soapCredentials.isSslEnabled = homeAutoPermission == Permission.RW
    soapCredentials.enabled = nasPermission == Permission.RW
    soapCredentials.allowInsecure = phonePermission == Permission.RW
    soapCredentials.remoteAccessAllowed = hasInternetRights
    soapCredentials.shareName = this.label
    this.soapCredentials = soapCredentials
}


/**
 * A null productName gives null; otherwise BoxVersionUtils parses it.
 */
fun TelbeVia.toBoxVersion() = this.productName?.let { BoxVersionUtils.parseBoxVersion(it) }

/**
 * A null TelbeVia, a null productName or a null parsed version all give "".
 */
fun TelbeVia?.toVersionString() = this?.toBoxVersion()?.toString() ?: ""

fun TelbeVia.setBoxVersion(version: BoxVersion) {
    productName = BoxVersionUtils.formatBoxVersion(version)
}
