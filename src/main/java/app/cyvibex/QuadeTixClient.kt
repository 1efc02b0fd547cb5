/*
 * Sets up and queries boxes over a SOAP client, caching one credential-less client per IP address
 * and one secure port per address. Query methods build a client with createClient, ask LoginHelper
 * for an answer, then release it. setupBox chains the steps. First resolvePort finds the secure
 * port through a credential-less client. Then a client logged in with the user's credentials
 * checks permissions and registers the app. Finally a second client, logged in with the
 * credentials the registration returns, reads the app's own grant. Results go to a callback, and
 * disconnectAll closes and empties the client cache.
 */
package app.cyvibex

import app.network.soap.SecurityPortService
import client.ClientCredentials
import client.FritzBoxClient
import core.LocaleInfo
import android.content.Context
import app.api.AppRegistrationApi
import app.api.FingerprintApi
import app.strings.StringIds

import de.zalriza.android.adc.boxutils.models.UserData
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.network.CertificateFingerprint
import de.zalriza.android.one.network.utils.LoggingCallbackFactory
import de.zalriza.android.one.utils.DeviceHelper
import de.zalriza.efa.api.exceptions.HttpException
import de.zalriza.efa.api.exceptions.SoapException
import de.zalriza.efa.api.models.appregistration.AppRegistrationConfigResponse
import de.zalriza.efa.api.models.appregistration.Permission
import de.zalriza.efa.api.models.appregistration.RegisterApp
import de.zalriza.efa.api.models.remoteaccess.GetRemoteAccessInfoResponse
import java.util.concurrent.ConcurrentHashMap

class QuadeTixClient {
    private val logger = LoggingCallbackFactory.createCallback("QuadeTixClient")
    /**
     * Holds the secure port per IP address, filled by loadPort. Entries are never removed in this
     * class.
     */
    private val portCache = ConcurrentHashMap<String, Int>()
    /**
     * Holds credential-less clients per IP address. The key is the address only, so a cached
     * client is returned whatever securePort is asked for. disconnectAll empties it.
     */
    private val clientCache: HashMap<String, FritzBoxClient> = LinkedHashMap()
    private fun createClient(
        ipAddress: String,
        securePort: Int = 49000,
        credentials: ClientCredentials? = null,
        fingerprintPinningStore: FingerprintApi? = null,
    ): FritzBoxClient {
        // Only calls without credentials use the cache. A client holding a login is always built
        // fresh, so two logins never share one client.
        if (credentials == null) {
            val cachedClient: FritzBoxClient? = clientCache[ipAddress]
            if (cachedClient != null) {
                return cachedClient
            }
        }

        val clientBuilder =
            FritzBoxClient
                .RootClientBuilder(ipAddress, securePort)
                .setLogger(logger)
                .setFingerprintApi(fingerprintPinningStore)
        if (credentials != null) {
            clientBuilder.setCredentials(credentials)
        }
        val createdClient = clientBuilder.build()
        // Caches only the credential-less client, matching the lookup above.
        if (credentials == null) {
            clientCache[ipAddress] = createdClient
        }
        return createdClient
    }

    private fun resolvePort(ipAddress: String): Int {
        // containsKey is checked before get, so the !! only runs for a key that is present.
        if (portCache.containsKey(ipAddress)) {
            return portCache[ipAddress]!!
        }
        return this.loadPort(ipAddress)
    }

    /**
     * The port lookup runs over a credential-less client, either a cached one for this address or
     * a new one on createClient's default port 49000. The reported port is stored in portCache
     * before it is returned.
     */
    private fun loadPort(ipAddress: String): Int {
        val client = createClient(ipAddress)
        val securePort = SecurityPortService(client.soapClient).securityPort
        portCache[ipAddress] = securePort
        client.release()
        return securePort
    }

    /**
     * Reads user names through LoginHelper over a credential-less client and releases the client
     * before returning the list.
     */
    fun getUsers(ipAddress: String): List<UserData> {
        val client = createClient(ipAddress)
        val users = LoginHelper.getUserNames2(client)
        client.release()
        return users
    }

    /** Whether a box answers at this address (its TR-064 description is served). */
    fun isReachable(ipAddress: String): Boolean = createClient(ipAddress).isReachable()

    /**
     * Returns what LoginHelper.isLoginSupported reports for the box at this address.
     */
    fun isRemoteAccessEnabled(ipAddress: String): Boolean {
        val client = createClient(ipAddress)
        val supported = LoginHelper.isLoginSupported(client)
        client.release()
        return supported
    }

    /**
     * Any Exception from creating the client or reading the type is logged and mapped to UNKNOWN,
     * so callers get a value instead of an exception.
     */
    fun getLoginType(ipAddress: String): LoginHelper.LoginType {
        return try {
            val result = createClient(ipAddress)

            val loginType = LoginHelper.getLoginType(result)
            result.release()
            loginType
        } catch (e: Exception) {
            Logger.instance.error(
                "QuadeTixClient",
                "Error requesting login type",
                e,
            )

            LoginHelper.LoginType.UNKNOWN
        }
    }

    /**
     * Only credential-less clients live in clientCache, so clients built with credentials in
     * setupBox are not reached here. Each cached client is closed and then released, and the map
     * is cleared so later calls build new clients.
     */
    fun disconnectAll() {
        for (telbeViaClientEntry in clientCache.entries) {
            telbeViaClientEntry.value.close()
            telbeViaClientEntry.value.release()
        }
        clientCache.clear()
    }

    @Throws(HttpException::class, SoapException::class)
    fun setupBox(
        ipAddress: String,
        username: String,
        password: String,
        registrationDetails: QuadeTixClient.RegistrationDetails,
        fingerprintPinningStore: FingerprintApi,
        certificateFingerprint: CertificateFingerprint?,
        onSetupResult: (SetupResult?) -> Unit,
    ) {
        // Marks which login stage is running: "user" until registerApp succeeds, then "app". An
        // HttpException carries it as the exceptionCLIENT header, so callers can tell whose
        // credentials failed.
        var currentFinish = "user"
        var configClient: FritzBoxClient? = null
        var appClient: FritzBoxClient? = null
        try {
            val configCredentials = ClientCredentials(username, password)
            val tr64port = resolvePort(ipAddress)

            configClient =
                createClient(
                    ipAddress,
                    tr64port,
                    configCredentials,
                    fingerprintPinningStore,
                )

            // Reads the permissions that the user's login grants.
            val granted = configClient.appRegistrationApi.getConfig()

            // Registration needs read-write config permission. Anything else fails with SOAP error
            // 606 before any app is registered.
            if (granted.configPermission != Permission.RW) {
                throw SoapException("606", "Action Not Authorized")
            }

            // The remote access info feeds both isRegistrationAllowed in the registration options
            // and the SetupResult.
            val remoteAccess = configClient.remoteAccessApi.getRemoteAccessInfo()
            val createdReg =
                configClient
                    .appRegistrationApi
                    .registerApp(
                        newRegistrationPermissions(granted, registrationDetails, remoteAccess),
                    )

            currentFinish = "app"
            // Logs in as the newly registered app, using the username and password that
            // registerApp returned, to read what that app was granted.
            appClient =
                createClient(
                    ipAddress,
                    tr64port,
                    ClientCredentials(createdReg.username, createdReg.password),
                    fingerprintPinningStore,
                )

            val appGranted = appClient.appRegistrationApi.getConfig()
            // The callback runs before either client is released. An exception it throws passes
            // through the catch blocks below.
            onSetupResult(
                SetupResult(
                    configClient,
                    configCredentials,
                    appClient,
                    createdReg,
                    appGranted,
                    remoteAccess,
                    tr64port,
                    certificateFingerprint,
                ),
            )
            configClient.release()
            appClient.release()
        } catch (e: HttpException) {
            // Tags the failure with the stage and releases whichever clients exist; a client is
            // still null if the failure came before it was built. The exception is then rethrown
            // unchanged.
            e.addHeader("exceptionCLIENT", currentFinish)
            configClient?.release()
            appClient?.release()
            throw e
        } catch (e: Throwable) {
            configClient?.release()
            appClient?.release()
            throw e
        }
    }

    /**
     * Identifies the app being registered: a display name, a device ID used as appId, and whether
     * registration proceeds when remote access is off.
     */
    data class RegistrationDetails(
        val appDisplayName: String,
        val appId: String,
        val enforceRemoteAccess: Boolean,
    )

    /**
     * Carries everything setupBox gathered to onSetupResult. Both clients in it are released once
     * the callback returns.
     */
    data class SetupResult(
        val configClient: FritzBoxClient,
        val configCredentials: ClientCredentials,
        val appClient: FritzBoxClient,
        val registerAppResponse: RegisterApp,
        val grantedPermissions: AppRegistrationConfigResponse,
        val remoteAccessInfo: GetRemoteAccessInfoResponse,
        val securePort: Int,
        val certificateFingerprint: CertificateFingerprint?,
    )

    companion object {
        private fun newRegistrationPermissions(
            config: AppRegistrationConfigResponse,
            registrationDetails: RegistrationDetails,
            remoteAccessInfo: GetRemoteAccessInfoResponse,
        ): RegistrationPermissions = RegistrationPermissions(registrationDetails, remoteAccessInfo, config)

        /**
         * Builds RegistrationDetails from the sanitized app-name string resource and the device ID
         * taken from the application context. enforceRemoteAccess defaults to false.
         */
        fun createRegistrationDetails(
            context: Context,
            enforceRemoteAccess: Boolean = false,
        ): RegistrationDetails {
            val appDisplayName =
                DeviceHelper.getSanitizedAppName(
                    context.getString(
                        StringIds.resourceId,
                    ),
                )
            return RegistrationDetails(
                appDisplayName,
                DeviceHelper.getDeviceId(
                    context.applicationContext,
                    false,
                ),
                enforceRemoteAccess,
            )
        }

        /**
         * Turns the registration details, the remote access info and the granted config into the
         * options that registerApp reads.
         */
        private class RegistrationPermissions(
            private val registrationDetails: RegistrationDetails,
            private val remoteAccessInfo: GetRemoteAccessInfoResponse,
            private val config: AppRegistrationConfigResponse,
        ) : AppRegistrationApi.RegistrationOptions {
            override fun getAppName(): String = "00:00:00:00:00:00"

            /**
             * With a LocaleInfo, appId goes through apply with 'Z', and the raw appId is used if
             * apply returns null. Without a LocaleInfo, appId is used as it is.
             */
            override fun getDescription(stringSpec: LocaleInfo?): String =
                if (stringSpec != null) {
                    stringSpec.apply(registrationDetails.appId, 'Z') ?: registrationDetails.appId
                } else {
                    registrationDetails.appId
                }

            /**
             * Works like getDescription, but for the display name and with '_'.
             */
            override fun getLabel(stringSpec: LocaleInfo?): String =
                if (stringSpec != null) {
                    stringSpec.apply(registrationDetails.appDisplayName, '_') ?: registrationDetails.appDisplayName
                } else {
                    registrationDetails.appDisplayName
                }

            /**
             * Returns the generated password unchanged and ignores stringSpec.
             */
            override fun getLocalizedDescription(
                stringSpec: LocaleInfo?,
                generatedPassword: String,
            ): String = generatedPassword

            /**
             * Returns the generated user name unchanged and ignores stringSpec.
             */
            override fun getLocalizedLabel(
                stringSpec: LocaleInfo?,
                generatedUserName: String,
            ): String = generatedUserName

            /**
             * Returns true when remote access is enabled; otherwise the enforceRemoteAccess flag
             * decides. For example, remote access off with enforceRemoteAccess false gives false.
             */
            override fun isRegistrationAllowed(): Boolean =
                    if (remoteAccessInfo.isEnabled()) {
                        remoteAccessInfo.isEnabled()
                    } else {
                        registrationDetails.enforceRemoteAccess
                    }

            /**
             * Each permission getter returns one field of the granted config: nas for admin, dial
             * for network, homeAutomation for read and app for write.
             */
            override fun getAdminPermission(): Permission = config.nasPermission

            override fun getNetworkPermission(): Permission = config.dialPermission

            override fun getReadPermission(): Permission = config.homeAutomationPermission

            override fun getWritePermission(): Permission = config.appPermission
        }
    }
}
