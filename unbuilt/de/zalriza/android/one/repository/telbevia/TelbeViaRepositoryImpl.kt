package de.zalriza.android.one.repository.telbevia

import analytics.AnalyticsHelper
import configurator.FritzBoxConfigurator
import app.database.AppDatabase
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.network.boxconnection.BoxConnectionManager
import de.zalriza.android.one.repository.RepositoryProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import app.product.type.ProductType
import de.zalriza.android.one.database.models.TelbeVia as DBTelbeVia

/**
 * Writes are launched on databaseScope and return before they finish, while reads query the DAO
 * right away on the caller's thread.
 */
class TelbeViaRepositoryImpl(
    private val boxConnectionManager: BoxConnectionManager,
    private val databaseScope: CoroutineScope,
    private val telbeViaDao: TelbeViaDao = AppDatabase.getCacheDao(),
) : TelbeViaStore {

    companion object {

        private const val DEFAULT_MODEL_NAME = "FRITZ!Box 7590"
    }

    private var currentBox: TelbeVia? = null

    override fun clearVpnCredentialsAsync(telbeVia: TelbeVia) {
        databaseScope.launch {
            telbeViaDao.removeTelbeVia(telbeVia as DBTelbeVia)
        }
    }

    override fun save(telbeVia: TelbeVia) {
        databaseScope.launch {
            telbeViaDao.deleteTelbeVia(telbeVia as DBTelbeVia)
        }
    }

    override fun getByMac(macA: String): TelbeVia? {
        return telbeViaDao.getByMacA(macA)
    }

    override fun getCurrentMac(): String {
        // Throws when there is no current box, so callers must have selected one first.
        val isDDNSActive = getCurrent()!!.isDDNSActive ?: false
        val externalIp = getCurrent()!!.externalIp
        val productType = ProductType.fromModelName(externalIp, isDDNSActive)
        // Falls back to a default model name when the stored one is empty or not recognized
        return if (externalIp.isNotEmpty() && productType != ProductType.UNKNOWN)
        {
            externalIp
        } else {
            DEFAULT_MODEL_NAME
        }
    }

    override fun hasBoxes(): Boolean {
        return telbeViaDao.hasEmptyCredentials()
    }

    override fun getCount(): Int {
        // Loads every row just to count them, and setCurrent calls this too.
        return telbeViaDao.allList.size
    }

    override fun loadByMac(macA: String, onSuccess: (TelbeVia) -> Unit) {
        telbeViaDao.getByMacAAsync(macA) { telbeVia: DBTelbeVia ->
            onSuccess.invoke(telbeVia)
        }
    }

    override val all: List<TelbeVia>
        get() = telbeViaDao.allList

    override val first: TelbeVia
        get() = telbeViaDao.first

    override fun getByMacAAsync(macA: String): Flow<TelbeVia> {
        return flow {
            // The flow is cold, so each collection runs a fresh query in the collector's context.
            emit(telbeViaDao.getByMacA(macA))
        }
    }

    override fun getCurrent(): TelbeVia? {
        // Cached after the first lookup by the stored MAC address
        return currentBox ?: getByMac(PreferenceHelper.getCurrentMacA()!!).also { this.currentBox = it }
    }

    override fun isMacKnown(macA: String): Boolean {
        return telbeViaDao.getByMacA(macA) != null
    }

    override fun update(telbeVia: TelbeVia) {
        databaseScope.launch {
            telbeViaDao.updateTelbeVia(telbeVia as DBTelbeVia)
        }
    }

    override fun isOnline(macA: String): Boolean {
        val box = telbeViaDao.getByMacA(macA)
        // A missing box or a null flag both count as offline.
        return box?.isOnline == true
    }

    override fun updateHasLoadedSmartHome(telbeVia: TelbeVia, isHasLoadedSmartHome: Boolean) {
        databaseScope.launch {
            // Changes the caller's own object, and update then starts a second coroutine for the
            // write.
            telbeVia.apply {
                remoteEnabled = isHasLoadedSmartHome
                update(this)
            }
        }
    }

    override fun getCurrentName(): String {
        return FritzBoxConfigurator.getDisplayName(getCurrent())
    }

    override fun setCurrent(telbeVia: TelbeVia) {
        AnalyticsHelper.setTelbeViaInfo(
            telbeVia.externalIp,
            FritzBoxConfigurator.getDisplayName(telbeVia),
            getCount() != 0,
            telbeVia.isOnline,
            telbeVia.isFirmwareUpdateAvailable,
            boxConnectionManager.getConnectionType(telbeVia) == BoxConnectionManager.ConnectionType.REMOTE,
            telbeVia.isAutoUpdateEnabled
        )
    }

    override fun updateFriendlyName(macA: String, name: String) {
        databaseScope.launch {
            // An unknown MAC is skipped without any error or callback.
            getByMac(macA)?.let {
                it.name = name
                update(it)
            }
        }
    }

    override fun updateModelName(macA: String, modelName: String) {
        databaseScope.launch {
            getByMac(macA)?.let {
                it.modelName = modelName
                update(it)
            }
        }
    }

    override fun replaceCurrent(newTelbeVia: TelbeVia) {
        // Runs before the stored MAC changes, so a box not yet cached is still looked up under the
        // previous MAC and its root credentials carry over.
        getCurrent()?.let { newTelbeVia.rootCredentials = it.rootCredentials }

        val soapCredentials = newTelbeVia.soapCredentials
        // An empty domain is only logged, and the replacement still goes ahead.
        if (soapCredentials != null && soapCredentials.getDomain().isEmpty()) {
            AnalyticsHelper.logEvent("SoapCredentials_localhost_empty")
        }

        // The label is stored as the current MAC, matching the key that getCurrent and
        // deleteTelbeVia compare against.
        PreferenceHelper.setCurrentMacA(newTelbeVia.label)
        PreferenceHelper.setCurrentBoxName(newTelbeVia.name)
        RepositoryProvider.getTelbeViaRepository().setCurrent(newTelbeVia)
    }

    override fun store(telbeVia: TelbeVia, async: Boolean) {
        Logger.logWithTag("▬▬▬►", "INSERT FRITZ!Box in DatabaseHelper")
        // Runs outside databaseScope, and the DAO gets the async flag as given.
        telbeViaDao.syncTelbeVia(telbeVia as DBTelbeVia, async)
    }

    override fun setDSLiteStatus(macA: String, isDSLiteEnabled: Boolean) {
        databaseScope.launch {
            telbeViaDao.setDsLiteEnabled(macA, isDSLiteEnabled)
        }
    }

    override fun deleteTelbeViaKeepData(telbeVia: TelbeVia, onSuccess: (Boolean) -> Unit) {
        Logger.log("Deleting Fritz Box (keep data) - " + telbeVia.name)
        databaseScope.launch {
            telbeViaDao.saveTelbeVia(telbeVia as DBTelbeVia, onSuccess)
        }
    }

    override fun deleteTelbeVia(telbeVia: TelbeVia, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        Logger.log("Deleting Fritz Box - " + telbeVia.name)
        databaseScope.launch {
            telbeViaDao.replaceTelbeVia(
                telbeVia as DBTelbeVia,
                {
                    // Clear the stored selection when the deleted box was the current one
                    if ((telbeVia.label == PreferenceHelper.getCurrentMacA())) {
                        PreferenceHelper.setCurrentMacA("")
                        PreferenceHelper.setCurrentBoxName("")
                    }
                    onSuccess()
                },
                onError
            )
        }
    }
}
