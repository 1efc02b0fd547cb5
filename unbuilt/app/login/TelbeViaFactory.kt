package app.login

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.MacAddressUtils
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.network.RootCredentials
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.models.finder.BoxInfo
import de.zalriza.efa.api.models.storage.FtpInfo
import extensions.toStorageInfo
import mapping.BoxInfoMapper
import mapping.BoxInfoUtils
import mapping.FritzBoxConfigurator
import app.remoteaccess.RootClientRemoteAccessInfoCallable
import setup.QuadeTix.SetupResult

/**
 * Builds a TelbeVia from a discovery result and a finished setup, then hands it to the repository.
 */
object TelbeViaFactory {
    /**
     * unique identifier of this class to use for logger
     */
    private val logTag = TelbeViaFactory::class.java.name
    private val appRepository: BoxRepository = RepositoryProvider.getBoxStateRepository()
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository()

    /**
     * Order matters: the mapper sets the label, and later steps read it for the share name,
     * storage info, MAC comparison and ddnsHost. persistBox runs last so it sees every applied
     * setting.
     */
    fun createTelbeVia(efaBoxInfo: BoxInfo, loginResult: SetupResult): TelbeVia {
        val boxInfo = BoxInfoMapper.toBoxInfo(efaBoxInfo)
        var telbeVia = BoxInfoMapper.toTelbeVia(boxInfo)
        val rootCredentials = BoxInfoUtils.createRootCredentials(boxInfo)
        telbeVia.rootCredentials = applyRootCredentials(rootCredentials, loginResult)
        telbeVia.remoteHost = loginResult.registerAppResponse.remoteHost
        telbeVia.firmwareVersion = loginResult.registerAppResponse.displayName
        telbeVia.certificateFingerprint = loginResult.certificateFingerprint?.also { it.withFingerprint(telbeVia.label) }
        applyAppSettings(loginResult, telbeVia)
        storeNasCredentials(loginResult, telbeVia)
        applyFtpSettings(loginResult, telbeVia)
        addMacAddresses(loginResult, telbeVia)
        applyRemoteAccess(loginResult, telbeVia)
        persistBox(telbeVia)
        return telbeVia
    }

    /**
     * The NAS credentials object comes from the repository and is changed in place: user and
     * password come from the registered app account, and the share name is the box label.
     */
    private fun storeNasCredentials(loginResult: SetupResult, telbeVia: TelbeVia) {
        val data = loginResult.registerAppResponse
        val nasCredentials = appRepository.getNasCredentials()
        nasCredentials.user = data.username
        nasCredentials.password = data.password
        nasCredentials.shareName = telbeVia.label
        telbeVia.nasCredentials = nasCredentials
    }

    /**
     * rootCredentials must not be null, or the !! throws NullPointerException. The port is always
     * the setup's secure port.
     */
    private fun applyRootCredentials(rootCredentials: RootCredentials?, loginResult: SetupResult): RootCredentials {
        rootCredentials!!.domain = loginResult.configCredentials.userName
        rootCredentials.password = loginResult.configCredentials.password
        val anonymousResponse = loginResult.appClient.rootClient.anonymousLogin

        rootCredentials.isSslEnabled = anonymousResponse.isAnonymousLoginEnabled
        // Only an explicit true enables verification; null counts as false.
        rootCredentials.setVerifyCertificate(anonymousResponse.buttonLoginEnabled == true)
        rootCredentials.port = loginResult.securePort
        return rootCredentials
    }

    private fun applyAppSettings(loginResult: SetupResult, telbeVia: TelbeVia) {
        val securePort = loginResult.securePort
        val data = loginResult.registerAppResponse
        val user = data.username
        val pass = data.password
        FritzBoxConfigurator.configure(
            telbeVia, securePort, user, pass,
            data.appPermission, data.homeautoPermission, data.nasPermission,
            data.phonePermission, data.additionalPermission
        )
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
        if (ftpInfo == null) {
            ftpInfo = FtpInfo()
            ftpInfo.isFtpEnabled = false
            ftpInfo.isSmbEnabled = false
            ftpInfo.isWanEnabled = false
            ftpInfo.wanPort = 21
        }
        telbeVia.storageInfo = ftpInfo.toStorageInfo(telbeVia.label)
    }

    /**
     * Each MAC is normalized and compared with the label, and matches are skipped. Every other MAC
     * overwrites bssid, so the last one wins. An empty list leaves bssid unchanged.
     */
    private fun addMacAddresses(loginResult: SetupResult, telbeVia: TelbeVia) {
        try {
            val macList = loginResult.appClient.rootClient.macList
            for (mac in macList) {
                var normalizedMac = MacAddressUtils.normalizeMacAddress(mac)
                if (normalizedMac == telbeVia.label) {
                    normalizedMac = null
                }
                if (normalizedMac != null) {
                    telbeVia.bssid = normalizedMac
                }
            }
        } catch (e: Exception) {
            // The GetMacList action may not be offered by the box; failures are only logged
            Logger.warning(logTag, "GetMacList Action is not available", e)
        }
    }

    /**
     * Only IllegalStateException is caught, and it marks the box inactive. Other exceptions
     * propagate.
     */
    private fun applyRemoteAccess(loginResult: SetupResult, telbeVia: TelbeVia) {
        try {
            val client = loginResult.configClient
            val accessInfo = RootClientRemoteAccessInfoCallable(telbeVia.remoteAccess, client).call()
            accessInfo.ddnsHost = telbeVia.label
            appRepository.removeModel(accessInfo)
            telbeVia.isActive = accessInfo.isActive
            val credentials = telbeVia.soapCredentials
            if (credentials != null) {
                credentials.remoteAccess = accessInfo
                // Certificate checks on the SOAP credentials follow the remote access enabled
                // flag.
                credentials.setVerifyCertificate(accessInfo.isEnabled)
            }
        } catch (e: IllegalStateException) {
            // no client available
            telbeVia.isActive = false
            Logger.error(logTag, "no client", e)
        }
    }
}
