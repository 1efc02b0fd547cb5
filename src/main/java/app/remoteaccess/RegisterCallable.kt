package app.remoteaccess

import analytics.AnalyticsHelper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.OneApplication
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.utils.AppHelper
import de.zalriza.android.one.utils.DeviceHelper
import de.zalriza.efa.api.exceptions.SoapException
import de.zalriza.efa.api.models.appregistration.Permission
import de.zalriza.efa.api.models.appregistration.RegisterApp
import de.zalriza.efa.api.models.remoteaccess.GetRemoteAccessInfoResponse
import client.FritzBoxClient
import app.api.AppRegistrationApi.RegistrationOptions
import core.LocaleInfo
import java.util.Locale
import java.util.concurrent.Callable

/**
 * Registers the app at the box through rootClient and writes the returned credentials, certificate
 * fingerprint and remote access state into the given telbeVia, which is changed in place. call()
 * returns the registration result.
 */
class RegisterCallable(
    private val telbeVia: TelbeVia,
    private val hasAppInternetRights: Boolean,
    private val repository: BoxRepository,
    private val rootClient: FritzBoxClient
) : Callable<RegisterApp> {

    /**
     * Takes the credential objects from the box state repository of RepositoryProvider.
     */
    constructor(
        telbeVia: TelbeVia,
        hasInternetRights: Boolean,
        rootClient: FritzBoxClient
    ) : this(telbeVia, hasInternetRights, RepositoryProvider.getBoxStateRepository(), rootClient)

    /**
     * Save NAS Credentials in the TelbeVia.
     */
    private fun saveNasCredentials(
        appUsername: String,
        appPassword: String
    ) {
        // Put FTP username/password in telbevia instance
        val nasCredentials = repository.getNasCredentials()!!
        // The repository's credential object is filled and then attached to telbeVia. A null user
        // or password is stored as given.
        nasCredentials.user = appUsername
        nasCredentials.password = appPassword
        nasCredentials.setShareName(telbeVia.label)
        telbeVia.nasCredentials = nasCredentials
    }

    /**
     * Create the Soap Credentials of the registered app and store them in the TelbeVia.
     */
    private fun createSoapCredentials(appSetupConfig: RegisterApp) {
        //Lege Para-Objekt mit TR064 Credentials an

        val soapCredentials = repository.getSoapCredentials()
        // telbeVia.soapCredentials must be set before call(), or these !! throw before anything is
        // written. Port, trust and path come from the existing credentials; the rest comes from
        // the registration result.
        soapCredentials.port = telbeVia.soapCredentials!!.sslPort
        soapCredentials.setVerifyTrustedHosts(telbeVia.soapCredentials!!.isSslEnabled)
        soapCredentials.setPath(telbeVia.soapCredentials!!.host)


        // An empty username or password is only logged; the value is still stored below.
        if (appSetupConfig.username.isEmpty()) {
            Logger.instance.warn(TAG, "createSoapCredentials: Username is null or empty")
        }
        if (appSetupConfig.password.isEmpty()) {
            Logger.instance.warn(TAG, "createSoapCredentials: Password is null or empty")
        }
        soapCredentials.domain = appSetupConfig.username
        soapCredentials.password = appSetupConfig.password
        soapCredentials.setShareName(telbeVia.label)
        soapCredentials.setHostnameVerification(appSetupConfig.writePermission === Permission.RW)
        soapCredentials.isSslEnabled = appSetupConfig.readPermission === Permission.RW
        soapCredentials.isEnabled = appSetupConfig.adminPermission === Permission.RW
        soapCredentials.isAllowInsecure = appSetupConfig.networkPermission === Permission.RW
        soapCredentials.setRemoteAccessAllowed(appSetupConfig.isRegistrationAllowed)

        // Put TR064 username/password in telbevia instance
        telbeVia.soapCredentials = soapCredentials
    }

    /**
     * Registers the app at the box and stores the returned credentials in the TelbeVia.
     */
    @Throws(SoapException::class)
    private fun registerApp(): RegisterApp {
        // Declared outside the try so the catch block can log the result when the failure happens
        // after registration.
        var result: RegisterApp? = null
        return try {
            Logger.instance.log("TR064 call RegisterApp...")
            result = rootClient.appRegistrationApi.registerApp(AppSetupSpecification(hasAppInternetRights))

            // The fingerprint field is set to the box label.
            val certificateFingerprint = RepositoryProvider.getBoxConnection(telbeVia.label).getCertificateFingerprint()?.apply {
                fingerprint = telbeVia.label
            }
            telbeVia.certificateFingerprint = certificateFingerprint

            // Setze initiale Zugriffsdaten der neu angemeldeten Box
            createSoapCredentials(result)
            // Must run after createSoapCredentials, which replaces telbeVia.soapCredentials. Run
            // earlier, the remote access state would land on the replaced object and be lost.
            updateRemoteAccessStatus()
            this.saveNasCredentials(result.username, result.password)
            result

        } catch (soapException: SoapException) {
            if(result != null) {
                Logger.instance.debug(TAG, result.toString())
            } else {
                Logger.instance.debug(TAG, "result was null")
            }
            // Locale.US keeps the event name stable; an error code of 401 gives
            // "AppSetup_SOAP_401".
            val errorCode = String.format(
                locale = Locale.US,
                "AppSetup_SOAP_%s",
                soapException.soapErrorCode
            )
            AnalyticsHelper.logEventWithParameter(
                "Error",
                errorCode,
                telbeVia.model ?: ""
            )

            // Rethrown so the caller still sees the failure after it has been logged to analytics.
            throw soapException
        }
    }

    /**
     * Apply the result of remote info properties to the current TelbeVia.
     */
    private fun applyRemoteAccessInfo(remoteAccessInfo: GetRemoteAccessInfoResponse) {
        telbeVia.remoteEnabled = remoteAccessInfo.isEnabled
        telbeVia.soapCredentials!!.isVerifyCertificate = hasAppInternetRights
    }

    /**
     * Fetches the remote access state of the box and stores it in the soap credentials of the TelbeVia.
     */
    private fun updateRemoteAccessStatus() {
        val remoteAccess = RootClientRemoteAccessInfoCallable(telbeVia.remoteAccess, rootClient).call()
        // The event is sent only when all three flags are false, so params is always
        // "remote_false_ipv4_false_ipv6_false".
        if (!remoteAccess.isActive && !remoteAccess.isTwoFactorEnabled && !remoteAccess.isConfigured) {
            val params = String.format(
                Locale.US,
                "remote_%s_ipv4_%s_ipv6_%s",
                remoteAccess.isActive,
                remoteAccess.isTwoFactorEnabled,
                remoteAccess.isConfigured
            )
            AnalyticsHelper.logEventWithParameter("FRITZ_OS", "FRITZ_Box_Eigenschaften", params)
        }
        telbeVia.soapCredentials?.remoteAccess = remoteAccess
    }

    @Throws(SoapException::class)
    override fun call(): RegisterApp {
        // Registration runs first; applyRemoteAccessInfo relies on the soap credentials it stores,
        // because of the !! there.
        val result = registerApp()

        // Receives the remote access info and applies it to the new telbevia
        val remoteAccessInfoResponse = rootClient.remoteAccessApi.remoteAccessInfo
        Logger.instance.log("Remote access isEnabled: " + remoteAccessInfoResponse.isEnabled)

        applyRemoteAccessInfo(remoteAccessInfoResponse)

        return result
    }

    /**
     * Options sent with the registration request. All four permissions are requested as RW, and
     * registration is allowed only with internet rights.
     */
    inner class AppSetupSpecification(private val appInternetRights: Boolean) :
        RegistrationOptions {

        /**
         * Upper bound for the length of the short app name used as label.
         */
        private val maxLength = 255

        override fun getLabel(stringSpecification: LocaleInfo): String {
            return AppHelper.getShortAppName(maxLength)
        }

        override fun isRegistrationAllowed(): Boolean = appInternetRights

        override fun getAppName(): String = DEFAULT_MAC_ADDRESS

        override fun getLocalizedLabel(
            stringSpecification: LocaleInfo,
            generatedUsername: String
        ): String {
            // Reuses a non-empty stored path instead of the generated username. Missing
            // credentials or an empty path fall back to generatedUsername.
            return telbeVia.soapCredentials?.let {
                if (it.domain.isNotEmpty()) it.domain else generatedUsername
            } ?: generatedUsername
        }

        override fun getDescription(stringSpecification: LocaleInfo): String {
            // Requires OneApplication.appContext to be set, or the !! throws.
            return DeviceHelper.getDeviceId(
                OneApplication.appContext!!,
                false
            )
        }

        override fun getReadPermission(): Permission = Permission.RW

        override fun getLocalizedDescription(
            stringSpecification: LocaleInfo,
            generatedPassword: String
        ): String {
            // Reuses a non-empty stored password. Missing credentials or an empty password fall
            // back to generatedPassword.
            return telbeVia.soapCredentials?.let {
                if (it.password.isNotEmpty()) it.password else generatedPassword
            } ?: generatedPassword
        }

        override fun getWritePermission(): Permission = Permission.RW

        override fun getNetworkPermission(): Permission = Permission.RW

        override fun getAdminPermission(): Permission = Permission.RW

    }

    companion object {
        private const val TAG = "RegisterCallable"
        private const val DEFAULT_MAC_ADDRESS = "00:00:00:00:00:00"
    }
}
