/*
 * Stores and reads router records through a DAO, and tracks which record is the current box using
 * a MAC key kept in preferences. Most writes are launched on the injected databaseScope, so
 * callers return before the work finishes, while reads such as getByMac, getAll and isOnline query
 * the DAO directly on the calling thread. Domain objects are cast to the database model type
 * before they reach the DAO, so passing any other implementation throws ClassCastException.
 * getCurrent caches the record found for the stored MAC. replaceCurrent writes that key and the
 * box name to preferences and reports the box to analytics, and the success path of connect clears
 * both when the passed box's label matches the stored MAC.
 */
package de.zalriza.android.one.repository.telbevia

import analytics.AnalyticsHelper
import boxconfig.FritzBoxConfigurator
import app.database.DatabaseManager
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.network.boxconnection.BoxConnectionManager
import de.zalriza.android.one.repository.RepositoryProvider
import com.raizlabs.android.dbflow.structure.BaseModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import app.product.type.ProductType
import de.zalriza.android.one.database.models.TelbeVia as DBTelbeVia

/**
 * Callers may pass their own DAO; otherwise the app database's cacheDao is used.
 */
class TelbeViaRepositoryImpl(
    private val boxConnectionManager: BoxConnectionManager,
    private val databaseScope: CoroutineScope,
    private val telbeViaDao: TelbeViaDao = DatabaseManager.getAppDatabase().cacheDao,
) : TelbeViaStore {

    companion object {

        private const val DEFAULT_MODEL_NAME = "FRITZ!Box 7590"
    }

    /**
     * Holds the last result of getCurrent, which may be null after a miss. It is reused only while
     * its label equals the stored MAC.
     */
    private var currentBox: TelbeVia? = null

    override fun add(telbeVia: TelbeVia) {
        databaseScope.launch {
            telbeViaDao.removeTelbeVia(telbeVia as DBTelbeVia)
        }
    }

    override fun remove(telbeVia: TelbeVia) {
        databaseScope.launch {
            telbeViaDao.saveTelbeVia(telbeVia as DBTelbeVia) {}
        }
    }

    override fun getByMac(macA: String): TelbeVia? {
        return telbeViaDao.getByMacA(macA)
    }

    override fun getCurrentMac(): String {
        // Requires a current box: if getCurrent() returns null, the !! throws
        // NullPointerException.
        val isDDNSActive = getCurrent()!!.ddnsEnabled ?: false
        val externalIp = getCurrent()!!.model.orEmpty()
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
        // Both this method and getCount load the full list just to test it or size it.
        return telbeViaDao.getAll().isNotEmpty()
    }

    override fun getCount(): Int {
        return telbeViaDao.getAll().size
    }

    override fun loadByMac(macA: String, onSuccess: (TelbeVia?) -> Unit) {
        telbeViaDao.getByMacAAsync(macA) { telbeVia: DBTelbeVia? ->
            onSuccess.invoke(telbeVia)
        }
    }

    override fun getAll(): MutableList<TelbeVia> = telbeViaDao.getAll().toMutableList()

    override fun getFirst(): TelbeVia? = telbeViaDao.getFirst()

    override fun observeByMac(macA: String): Flow<TelbeVia?> {
        // This is a cold flow, so each collector triggers one DAO read and receives a single value
        // with no later updates.
        return flow {
            emit(telbeViaDao.getByMacA(macA))
        }
    }

    override fun getCurrent(): TelbeVia? {
        // Cached after the first lookup by the stored MAC address, until another box is current
        val currentMac = PreferenceHelper.getCurrentMacA()?.ifEmpty { null } ?: return null
        // If the stored MAC is "A" and the cache has label "A", the cached record returns without
        // a DAO read. Once the preference becomes "B", B is looked up and cached, even when the
        // result is null.
        return currentBox?.takeIf { it.label == currentMac } ?: getByMac(currentMac).also { this.currentBox = it }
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
        // Both an unknown MAC and an isOnline value that is not true yield false.
        return box?.isOnline == true
    }

    override fun saveWithSmartHomeState(telbeVia: TelbeVia, isHasLoadedSmartHome: Boolean) {
        databaseScope.launch {
            telbeVia.apply {
                (this as DBTelbeVia).setHasLoadedSmartHome(isHasLoadedSmartHome)
                // update launches a second coroutine on the same scope, so the flag is written
                // after this coroutine has already finished.
                update(this)
            }
        }
    }

    override fun getCurrentName(): String {
        return FritzBoxConfigurator.getDisplayName(getCurrent())
    }

    override fun setCurrent(telbeVia: TelbeVia) {
        // getCount() != 0 tells analytics whether any box is stored, and the remote flag comes
        // from the connection manager's classification of this box.
        AnalyticsHelper.setTelbeViaInfo(
            telbeVia.model.orEmpty(),
            FritzBoxConfigurator.getDisplayName(telbeVia),
            getCount() != 0,
            telbeVia.isOnline,
            telbeVia.isUpdateAvailable,
            boxConnectionManager.getConnectionType(telbeVia) == BoxConnectionManager.ConnectionType.REMOTE,
            telbeVia.isSyncEnabled
        )
    }

    override fun rename(macA: String, name: String) {
        databaseScope.launch {
            // The lookup runs inside the coroutine, so an unknown MAC is silently ignored, and the
            // write itself is scheduled again by update.
            getByMac(macA)?.let {
                it.name = name
                update(it)
            }
        }
    }

    override fun saveCredentials(telbeVia: TelbeVia) {
        // Each credential object is saved only if it is a DBFlow BaseModel; null values and other
        // types are skipped.
        databaseScope.launch {
            (telbeVia.soapCredentials as? BaseModel)?.save()
            (telbeVia.rootCredentials as? BaseModel)?.save()
        }
    }

    override fun updateModelName(macA: String, modelName: String) {
        databaseScope.launch {
            getByMac(macA)?.let {
                it.model = modelName
                update(it)
            }
        }
    }

    override fun replaceCurrent(newTelbeVia: TelbeVia) {
        // Runs before the stored MAC changes, so the previous box is looked up under the previous
        // MAC, and its root credentials carry over only when it is the same box.
        getCurrent()?.takeIf { it.label == newTelbeVia.label }?.let { newTelbeVia.rootCredentials = it.rootCredentials }

        // An empty domain is only logged, and the replacement still goes ahead.
        val soapCredentials = newTelbeVia.soapCredentials
        if (soapCredentials != null && soapCredentials.domain.isEmpty()) {
            AnalyticsHelper.logEvent("SoapCredentials_localhost_empty")
        }

        // The label is stored as the current MAC, matching the key that getCurrent and
        // deleteTelbeVia compare against.
        PreferenceHelper.setCurrentMacA(newTelbeVia.label)
        PreferenceHelper.setCurrentBoxName(newTelbeVia.name)
        // setCurrent is reached through RepositoryProvider's repository instance rather than this
        // one, and it only reports the box's attributes to analytics.
        RepositoryProvider.getTelbeViaRepository().setCurrent(newTelbeVia)
    }

    override fun store(telbeVia: TelbeVia, async: Boolean) {
        Logger.logWithTag("▬▬▬►", "INSERT FRITZ!Box in DatabaseHelper")
        // Runs on the caller's thread; the async flag is passed to the DAO unchanged.
        telbeViaDao.syncTelbeVia(telbeVia as DBTelbeVia, async)
    }

    override fun setDsLiteEnabled(macA: String, isDSLiteEnabled: Boolean) {
        databaseScope.launch {
            telbeViaDao.setDsLiteEnabled(macA, isDSLiteEnabled)
        }
    }

    override fun checkOnline(telbeVia: TelbeVia?, onSuccess: (Boolean?) -> Unit) {
        // A null box returns at once, and onSuccess is never called.
        telbeVia ?: return
        Logger.log("Deleting Fritz Box (keep data) - " + telbeVia.name)
        databaseScope.launch {
            telbeViaDao.deleteTelbeVia(telbeVia as DBTelbeVia)
            // onSuccess always receives true after the DAO call, and it runs on databaseScope's
            // context.
            onSuccess(true)
        }
    }

    override fun connect(telbeVia: TelbeVia, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        Logger.log("Deleting Fritz Box - " + telbeVia.name)
        databaseScope.launch {
            // The success callback compares the label with the stored MAC before calling
            // onSuccess, while onError is handed to the DAO unchanged.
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
