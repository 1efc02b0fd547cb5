/*
 * Turns a discovered box and a finished setup result into a TelbeVia and persists it. It fills in
 * credentials, app settings, NAS and FTP storage, MAC addresses and remote access from the setup's
 * clients. createTelbeVia runs these steps in a fixed order, and each private step changes the
 * same TelbeVia instance in place. The two repositories are looked up once, when the object is
 * first used, and every call shares them. The FTP, MAC-list and remote-access steps catch their
 * own failures, while exceptions from the other steps escape createTelbeVia before anything is
 * persisted.
 */
package app.login

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.MacAddressUtils
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.database.models.TelbeVia as StoredTelbeVia
import de.zalriza.android.one.commondata.models.network.RootCredentials
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.models.finder.BoxInfo
import de.zalriza.efa.api.models.storage.FtpInfo
import app.extensions.toStorageInfo
import app.mapping2.toBoxInfo
import app.mapping2.toTelbeVia
import boxconfig.FritzBoxConfigurator
import app.remoteaccess.RootClientRemoteAccessInfoCallable
import de.zalriza.efa.core.soap.upnp.actions.telbevia.GetMacListBody
import app.cyvibex.QuadeTixClient.SetupResult

/**
 * Builds a TelbeVia from a discovery result and a finished setup, then hands it to the repository.
 */
object TelbeViaFactory {
    /**
     * unique identifier of this class to use for logger
     */
    private val logTag = TelbeViaFactory::class.java.name
    /**
     * Both repositories are taken from RepositoryProvider when the object is initialized, so a
     * later change of provider does not reach this object.
     */
    private val appRepository: BoxRepository = RepositoryProvider.getBoxStateRepository()
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository()

    /**
     * The label set by toTelbeVia is used as a key by almost every later step, including
     * credentials, fingerprint, share name, storage, the MAC filter and the DDNS host. persistBox
     * runs last so that whatever it works on carries every field set before it.
     */
    fun createTelbeVia(efaBoxInfo: BoxInfo, loginResult: SetupResult): TelbeVia {
        val boxInfo = efaBoxInfo.toBoxInfo()
        var telbeVia = boxInfo.toTelbeVia()
        // Credentials are created under the label with empty strings and false;
        // applyRootCredentials then fills in the real user, password, flags and port.
        val rootCredentials = appRepository.createRootCredentials(telbeVia.label, "", "", false)
        telbeVia.rootCredentials = applyRootCredentials(rootCredentials, loginResult)
        telbeVia.remoteHost = loginResult.configClient.host
        telbeVia.firmwareVersion = boxInfo.firmwareVersion
        // Stays null when the setup gave no fingerprint; otherwise the fingerprint object's own
        // field is overwritten with the label.
        telbeVia.certificateFingerprint = loginResult.certificateFingerprint?.also { it.fingerprint = telbeVia.label }
        applyAppSettings(loginResult, telbeVia)
        storeNasCredentials(loginResult, telbeVia)
        applyFtpSettings(loginResult, telbeVia)
        addMacAddresses(loginResult, telbeVia)
        applyRemoteAccess(loginResult, telbeVia)
        persistBox(telbeVia)
        return telbeVia
    }

    private fun storeNasCredentials(loginResult: SetupResult, telbeVia: TelbeVia) {
        val data = loginResult.registerAppResponse
        // The !! throws NullPointerException when the repository has no NAS credentials, which
        // aborts createTelbeVia before persistBox.
        val nasCredentials = appRepository.getNasCredentials()!!
        nasCredentials.user = data.username
        nasCredentials.password = data.password
        nasCredentials.setShareName(telbeVia.label)
        telbeVia.nasCredentials = nasCredentials
    }

    /**
     * The precondition is a non-null rootCredentials, because !! throws otherwise. The returned
     * object is the same instance that was passed in, now changed.
     */
    private fun applyRootCredentials(rootCredentials: RootCredentials?, loginResult: SetupResult): RootCredentials {
        rootCredentials!!.domain = loginResult.configCredentials.username
        rootCredentials.password = loginResult.configCredentials.password
        val anonymousResponse = loginResult.appClient.boxConfigApi.anonymousLogin

        rootCredentials.setSslEnabled(anonymousResponse.isAnonymousLoginEnabled)
        // A null buttonLoginEnabled counts as false, so certificate verification is on only for an
        // explicit true.
        rootCredentials.setVerifyCertificate(anonymousResponse.buttonLoginEnabled == true)
        rootCredentials.setPort(loginResult.securePort)
        return rootCredentials
    }

    private fun applyAppSettings(loginResult: SetupResult, telbeVia: TelbeVia) {
        val securePort = loginResult.securePort
        val data = loginResult.grantedPermissions
        val user = loginResult.registerAppResponse.username
        val pass = loginResult.registerAppResponse.password
        FritzBoxConfigurator.configure(
            telbeVia, securePort, user, pass,
            data.appPermission, data.homeAutomationPermission, data.nasPermission,
            data.dialPermission, data.hasInternetRights()
        )
        // the app as the box registered it: its VPN setup and push filters name it by this id
        (telbeVia as? StoredTelbeVia)?.apply {
            // Skipped without any error when telbeVia is not the database model type, leaving the
            // app id and display name unset.
            setAppId(loginResult.registerAppResponse.description)
            setAppDisplayName(loginResult.registerAppResponse.label)
        }
    }


    private fun persistBox(telbeVia: TelbeVia) {
        if (telbeViaRepository.isMacKnown(telbeVia.label)) {
            telbeViaRepository.remove(telbeVia)
        } else {
            telbeViaRepository.store(telbeVia, false)
        }
    }

    /**
     * WAN access off, null FTP info or FeatureUnavailableException all fall back to storage with
     * everything disabled on port 21. Any other exception propagates out of createTelbeVia.
     */
    private fun applyFtpSettings(loginResult: SetupResult, telbeVia: TelbeVia) {
        // Stays null when WAN access is off, so the disabled fallback below is used even if the
        // box reports FTP data locally.
        var ftpInfo: FtpInfo? = null
        try {
            val storageFtpApi = loginResult.configClient.storageFtpApi
            if (storageFtpApi.isWanAccessEnabled) {
                ftpInfo = storageFtpApi.ftpInfo
            }
            if (ftpInfo == null) {
                Logger.info(logTag, "The TelbeVia does not support NAS")
            }
        } catch (e: FeatureUnavailableException) {
            Logger.info(logTag, "The TelbeVia does not support NAS")
        }
        // For example, with WAN access off the stored storage info has FTP, SMB and WAN all false
        // and WAN port 21.
        if (ftpInfo == null) {
            ftpInfo = FtpInfo()
            ftpInfo.isFtpEnabled = false
            ftpInfo.isSmbEnabled = false
            ftpInfo.isWanEnabled = false
            ftpInfo.wanPort = 21
        }
        // The storage info is tied to the box through its label.
        telbeVia.storageInfo = ftpInfo.toStorageInfo(telbeVia.label)
    }

    private fun addMacAddresses(loginResult: SetupResult, telbeVia: TelbeVia) {
        try {
            // A null response body or a null list becomes an empty list, so the loop sets nothing.
            // A failed execute() or an unavailable service ends in the catch below.
            val macList = loginResult.appClient.soapClient.services.macList()
                .fetchMacList(GetMacListBody()).execute().body()?.macList.orEmpty()
            for (mac in macList) {
                var normalizedMac: String? = MacAddressUtils.normalizeMacAddress(mac)
                // The comparison uses the normalized form, so an entry that normalizes to the
                // label is skipped and never becomes a BSSID.
                if (normalizedMac == telbeVia.label) {
                    normalizedMac = null
                }
                if (normalizedMac != null) {
                    telbeVia.setBssid(normalizedMac)
                }
            }
        } catch (e: Exception) {
            // The GetMacList action may not be offered by the box; failures are only logged
            Logger.warning(logTag, "GetMacList Action is not available", e)
        }
    }

    private fun applyRemoteAccess(loginResult: SetupResult, telbeVia: TelbeVia) {
        try {
            val client = loginResult.configClient
            // The callable starts from the TelbeVia's current remoteAccess and queries it through
            // the config client.
            val accessInfo = RootClientRemoteAccessInfoCallable(telbeVia.remoteAccess, client).call()
            // The DDNS host is set to the label before saveModel, so the saved record carries it.
            accessInfo.ddnsHost = telbeVia.label
            appRepository.saveModel(accessInfo)
            telbeVia.isActive = accessInfo.isActive
            val credentials = telbeVia.soapCredentials
            // Without SOAP credentials, the access info is saved and isActive is set, but nothing
            // is attached to the credentials.
            if (credentials != null) {
                credentials.remoteAccess = accessInfo
                credentials.isVerifyCertificate = accessInfo.isEnabled
            }
        } catch (e: IllegalStateException) {
            // no client available
            telbeVia.isActive = false
            // Only IllegalStateException is caught here; the box then continues to persistBox as
            // inactive, and any other exception propagates.
            Logger.error(logTag, "no client", e)
        }
    }
}
