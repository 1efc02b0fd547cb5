package app.task

import app.remoteaccess.TelbeViaUpdateCheck
import app.repository.tasks.TelbeViaDataLoader
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.TelbeViaUpdateInfo
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.utils.SslErrorHelper

class TelbeViaUpdateDataLoader(telbeVia: TelbeVia) :
    TelbeViaDataLoader<List<TelbeViaUpdateInfo?>>(telbeVia) {
    private val tag: String = "TelbeViaUpdateDataLoader"
    override val title: String
        get() = tag

    /**
     * Fetches the update info from the box.
     *
     * @return a list with the update info, empty if it could not be fetched.
     */
    override fun loadLocal(): List<TelbeViaUpdateInfo?> {
        // Holds at most one entry, and an empty list means the check failed. saveData relies on
        // this through its size check.
        val updateInfos = ArrayList<TelbeViaUpdateInfo?>()
        try {
            val updateInfo = TelbeViaUpdateCheck(telbeVia).call()
            updateInfos.add(applyUpdateFlag(updateInfo))
        } catch (exception: Exception) {
            // Certificate errors go to SslErrorHelper and are not logged here.
            val isSslError = SslErrorHelper.handleCertificateException(telbeVia.label, exception)
            // only errors that are not certificate related get logged
            if (!isSslError) {
                Logger.error(title, "F!Box Update available: konnte nicht abgerufen werden.", exception)
            }
        }
        return updateInfos
    }

    private fun applyUpdateFlag(updateInfo: TelbeViaUpdateInfo?): TelbeViaUpdateInfo? {
        // The auto-install flag is set only when the box has SOAP credentials; otherwise the value
        // from the check stays.
        if (telbeVia.soapCredentials != null && updateInfo != null) {
            updateInfo.setAutoInstall(
                !RepositoryProvider.getConnectivityHandler().isAutoInstallDisabled(telbeVia.label))
        }
        return updateInfo
    }

    fun loadCachedUpdates(): List<TelbeViaUpdateInfo> {
        // Cached entries get the current auto-install setting; a null from applyUpdateFlag leaves
        // the entry as it was.
        val cachedUpdates = legacyRepository.getUpdateInfos(telbeVia.label).orEmpty().toMutableList()
        for (i in cachedUpdates.indices) {
            applyUpdateFlag(cachedUpdates[i])?.let { cachedUpdates[i] = it }
        }
        return cachedUpdates
    }

    override fun update(
        data: List<TelbeViaUpdateInfo?>,
        updateSuccessCallback: Runnable,
        updateErrorCallback: Runnable
    ) {
        // Only a single fetched result is handled. The empty list from a failed fetch leaves the
        // repository untouched.
        if (data.size == 1) {
            val updateInfo = data.get(0)
            // One record a box, as the push handler keeps it: an offer already stored is not stored
            // again (each load's record is a new row, and the update deletes only the newest one).
            val stored = legacyRepository.getUpdateInfo(telbeVia.label)
            if (updateInfo != null && stored?.checksum != updateInfo.checksum) {
                stored?.let(legacyRepository::deleteModel)
                legacyRepository.saveModel(updateInfo as android.os.Parcelable)
            }
        }
    }
}
