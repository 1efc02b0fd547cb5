/*
 * Turns on the box's FTP server with WAN access through rootClient's storage FTP API, then rereads
 * the FTP info after each attempt until WAN access is reported or the attempt limit is passed.
 * call() runs one activation and repeats it once if FeatureUnavailableException is thrown. On
 * success, the resulting StorageInfo and isVpnEnabled = true are written into telbeVia, which is
 * changed in place. The store is updated only when updateDatabaseAfterwards is set.
 */
package app.remoteaccess

import app.extensions.toStorageInfo
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.nas.StorageInfo
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.models.storage.FtpInfo
import client.FritzBoxClient
import java.util.concurrent.Callable

/**
 * Activates remote access to the NAS (aka FTP server).
 */
class NasRemoteActivationCallable(
    private val telbeVia: TelbeVia,
    private val rootClient: FritzBoxClient,
    private var updateDatabaseAfterwards: Boolean,
    private val legacyRepository: BoxRepository = RepositoryProvider.getBoxStateRepository(),
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
) : Callable<StorageInfo> {

    override fun call(): StorageInfo {
        // The activation is run a second time if the box reports the feature as unavailable.
        return try {
            activateRemoteFtp()
        } catch (featureUnavailableException: FeatureUnavailableException) {
            // If the retry throws again, the exception propagates to the caller.
            activateRemoteFtp()
        }
    }

    private fun activateRemoteFtp(): StorageInfo {
        // Try to enable remote access to the NAS using FTP.
        var number = 0
        var ftpInfo = rootClient.storageFtpApi.getFtpInfo()
        // number is incremented inside the log call, and the loop repeats while number <= 3, so at
        // most four attempts run (number 1 to 4).
        do {
            Logger.instance.debug(
                LOG_TAG,
                "Aktiviere Remote NAS. " + ++number + ". Versuch..."
            )
            this.enableFtpServerWan(ftpInfo)
            ftpInfo = rootClient.storageFtpApi.getFtpInfo()
        } while (!ftpInfo.isWanEnabled && number <= 3)

        // This is reached after four attempts or an earlier success, so it fails only when the
        // last reread still reports WAN off.
        if (!ftpInfo.isWanEnabled) {
            throw IllegalArgumentException("SetFTPServerWAN wurde in der Box nicht gesetzt")
        }

        // The storage info is built from the last reread, not from the info passed to
        // enableFtpServerWan.
        val remoteStorageInfo = ftpInfo.toStorageInfo(telbeVia.label)

        // update telbeVia values
        telbeVia.storageInfo = remoteStorageInfo
        telbeVia.isVpnEnabled = true

        if (updateDatabaseAfterwards) {
            telbeViaRepository.update(telbeVia)
        }

        Logger.instance.log("StorageInfo: $remoteStorageInfo")

        return remoteStorageInfo
    }

    private fun enableFtpServerWan(storageInfo: FtpInfo) {
        rootClient.storageFtpApi.apply {
            setFtpEnabled(true)
            // The second option is carried over from the info read before this attempt.
            setFtpOptions(
                true,
                storageInfo.isWanSslOnly
            )
        }
    }

    companion object {
        private const val LOG_TAG = "NAS Remote Activiation"
    }
}
