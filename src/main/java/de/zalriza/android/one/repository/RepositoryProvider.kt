package de.zalriza.android.one.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import connection2.ConnectionProvider
import app.database.DatabaseManager
import app.database.SmartHomeDatabaseHelper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.WanAccessService
import de.zalriza.android.branolia.core.domain.utils.MacAddressUtils
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.network.boxconnection.BoxConnectionListener
import de.zalriza.android.one.network.boxconnection.BoxConnectionManager.BoxCertificateHandler
import de.zalriza.android.one.network.boxconnection.BoxConnectionManager.ConnectionCacheProvider
import de.zalriza.android.one.network.boxconnection.BoxConnectionManager.TelbeViaDataSource
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.network.boxconnection.BoxWanConnectivityVerifier
import de.zalriza.android.one.network.boxconnection.ConnectivityHandler
import de.zalriza.android.one.repository.telbevia.TelbeViaRepositoryImpl
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.repository.telephony.TelephonyRepository
import de.zalriza.android.one.repository.telephony.TelephonyRepositoryImpl
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.one.repository.homenetwork.HomeNetworkRepositoryImpl
import de.zalriza.android.one.repository.homenetwork.MeshSampleData
import de.zalriza.android.one.repository.utils.MacAddressContext
import de.zalriza.android.one.repository.wanconfiguration.WanConfigurationRepositoryImpl
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.FlowCollector
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import de.zalriza.android.one.repository.pelririo.PelriRioRepositoryImpl
import app.smarthome2.LegacySmartHomeRepository
import app.smarthome2.SmartHomeRepository

/**
 * Holds the process-wide repositories and connection state. The lateinit fields throw
 * UninitializedPropertyAccessException until initialize has run.
 */
object RepositoryProvider {
    private lateinit var connectivityHandlerField: ConnectivityHandler

    /**
     * This throws if it is read before initialize.
     */
    val connectivityHandler: ConnectivityHandler
        @JvmName("connectivityHandler") get() = connectivityHandlerField
    private lateinit var connectivityHandlerInternal: BoxConnectionListener

    private lateinit var cloudMessagingWorker: ConnectionProvider
    // Nullable: the home network repository reads it before initialize assigns it
    private var homeNetwork: MeshSampleData? = null

    private val repositoryScope = CoroutineScope(Dispatchers.IO)
    private val ioScope = CoroutineScope(Dispatchers.IO)
    private val mainScope = CoroutineScope(Dispatchers.Main)

    private val boxConnectionCache = BoxConnectionCacheProvider()
    private val migratedBoxes = MutableLiveData<String>()

    /**
     * Each repository is built on its first get call and then kept. The factories read other state
     * (homeNetwork, BoxConnectionManagerProvider), so what they see depends on when that first
     * call happens.
     */
    @get:JvmName("boxStateRepository")
    val boxStateRepository by lazy { createBoxStateRepository() }
    @get:JvmName("telbeViaRepository")
    val telbeViaRepository by lazy { createTelbeViaRepository() }
    /** The answering machines and call forwardings of the boxes (box first, then the database). */
    @get:JvmName("telephonyRepository")
    val telephonyRepository by lazy { createTelephonyRepository() }
    @get:JvmName("wanConfigurationRepository")
    private val wanConfigurationRepository by lazy { createWanConfigurationRepository() }
    /**
     * The devices of the boxes' home networks (hosts, mesh, DECT), their Wi-Fi adapters and WAN
     * properties, from the box and the database.
     */
    @get:JvmName("homeNetworkRepository")
    val homeNetworkRepository by lazy { createHomeNetworkRepository() }
    @get:JvmName("pelriRioRepositoryInstance")
    private val pelriRioRepository by lazy { createPelriRioRepository() }

    /**
     * Exposes repositoryScope so the certificate handlers and TelbeViaListCollector run on the
     * same IO scope as the repositories.
     */
    @JvmStatic
    val scope: CoroutineScope get() = repositoryScope

    class BoxConnectionCacheProvider : ConnectionCacheProvider {
        private val cache = ConcurrentHashMap<String, BoxCertificateHandler>()

        /**
         * Keeps one handler per MAC for as long as the process lives, because entries are never
         * removed. The key is used exactly as given; boxConnection normalizes it first.
         */
        override fun getConnectionCache(macA: String): BoxCertificateHandler {
            synchronized(cache) {
                if (!cache.containsKey(macA)) {
                    cache[macA] = BoxConnectionCache(
                        macA,
                        DatabaseManager.getAppDatabase(),
                        scope
                    )
                }
            }
            // Cannot be null, since the key was either present or was just inserted and nothing
            // removes entries.
            return cache[macA]!!
        }

    }

    private class BoxDaoDataSource(private val telbeViaDao: TelbeViaDao) : TelbeViaDataSource {
        override fun getBox(macA: String): TelbeVia? {
            return telbeViaDao.getByMacA(macA)
        }

        override fun observeBoxes(): StateFlow<List<TelbeVia>> {
            return telbeViaDao.getAllFlow()
        }

    }

    @JvmStatic
    fun initialize(
        context: Context,
        cloudMessagingWorker: ConnectionProvider,
        onEnteredHomNetwork: () -> Unit,
        onTelbeViaUpdated: () -> Unit
    ) {
        this.cloudMessagingWorker = cloudMessagingWorker
        DatabaseManager.init(context)
        val applicationContext = context.applicationContext

        // The argument is evaluated first, so this creates the home network repository while
        // homeNetwork is still null.
        homeNetwork= MeshSampleData(applicationContext, getHomeNetworkRepository())

        val telbeViaList = MutableLiveData<List<TelbeVia>>()

        // This collection runs for the life of repositoryScope. Until the first emission arrives,
        // telbeViaList holds no value.
        repositoryScope.launch {
            DatabaseManager.getAppDatabase().cacheDao.getAllFlow()
                .collect(TelbeViaListCollector(onTelbeViaUpdated, telbeViaList))
        }
        connectivityHandlerField = ConnectivityHandler(
            context,
            telbeViaList,
            BoxWanConnectivityVerifier(boxConnectionCache),
            onNetworkException = { macA, _, exception ->
                Logger.error(
                    "ConnectivityHandler",
                    "macA $macA ${exception.message}",
                    exception
                )
            },
            onBoxMigrationDetected = {
                onBoxMigrationDetected(it)
            },
            onEnteredHomeNetwork = {
                ioScope.launch(MacAddressContext(it.label)) {
                    // Entering the home network connects cloud messaging, and a connected box
                    // disconnects it. The MAC label is attached to the coroutine context.
                    cloudMessagingWorker.connect(
                        context,
                        it.label
                    )
                    onEnteredHomNetwork()
                }
                Logger.debug("ConnectivityHandler", "onEnteredHomeNetwork")
            },
            onBoxConnected = {
                ioScope.launch(MacAddressContext(it.label)) {
                    cloudMessagingWorker.disconnect(context)
                }
                Logger.debug("ConnectivityHandler", "onBoxConnected")
            })
        // This is the same instance as connectivityHandler, stored under its listener type for
        // BoxConnectionManagerProvider.
        connectivityHandlerInternal = connectivityHandler

        // This must follow the connectivityHandler assignment above. getTelbeViaRepository reads
        // BoxConnectionManagerProvider.getManager() on its first call.
        BoxConnectionManagerProvider.initialize(
            boxConnectionCache,
            connectivityHandlerInternal,
            createBoxDataSource(DatabaseManager.getAppDatabase().cacheDao),
            mainScope
        )
    }

    private fun onBoxMigrationDetected(macA: String) {
        Logger.debug("ConnectivityHandler", "onBoxMigrationDetected")
        // postValue can be called from any thread. LiveData keeps only the latest value, so
        // observers may see only the last of several quick migrations.
        migratedBoxes.postValue(macA)
    }

    @JvmStatic
    fun resetSmartHomeDatabase() {
        SmartHomeDatabaseHelper.reset()
    }

    @JvmStatic
    fun shutdown() {
        // Only the database manager is reset. Cached repositories, certificate handlers and the
        // connectivity handler stay in place.
        DatabaseManager.reset()
    }

    @JvmStatic
    fun clearDatabase(){
        val database = DatabaseManager.getDatabase()
        // Locking on the database instance makes concurrent clearDatabase calls run one after
        // another.
        synchronized(database) { database.reset() }
    }

    private fun createBoxDataSource(telbeViaDao: TelbeViaDao): TelbeViaDataSource =
        BoxDaoDataSource(telbeViaDao)

    private fun createBoxStateRepository(): BoxRepository = LegacyRepositoryImpl(
        repositoryScope, ioScope
    )

    private fun createTelbeViaRepository(): TelbeViaStore = TelbeViaRepositoryImpl(
        BoxConnectionManagerProvider.getManager(),
        repositoryScope
    )

    private fun createHomeNetworkRepository(): TelbeViaRepository =
        HomeNetworkRepositoryImpl(
            repositoryScope,
            ioScope,
            homeNetwork
        )

    private fun createPelriRioRepository(): PelriRioRepository =
        PelriRioRepositoryImpl()

    private fun createTelephonyRepository(): TelephonyRepository =
        TelephonyRepositoryImpl(repositoryScope, ioScope)

    private fun createWanConfigurationRepository(): WanAccessService =
        WanConfigurationRepositoryImpl(ioScope)

    @JvmStatic
    fun boxConnection(macA: String): BoxCertificateHandler {
        // Normalizing first means differently formatted spellings of the same MAC share one cache
        // entry.
        return boxConnectionCache.getConnectionCache(
            MacAddressUtils.normalizeMacAddress(
                macA
            )
        )
    }

    /** The store of the boxes (the same as [getTelbeViaRepository]). */
    @JvmStatic
    fun get(): TelbeViaStore = telbeViaRepository

    @JvmStatic
    fun getTelbeViaRepository(): TelbeViaStore {
        return telbeViaRepository
    }

    /** The repository of the box in its initial setup. */
    @JvmStatic
    fun getPelriRioRepository(): PelriRioRepository {
        return pelriRioRepository
    }

    fun pelriRioRepository(): PelriRioRepository = pelriRioRepository

    /** The smart-home devices, groups and templates of the boxes and their app settings. */
    private val smartHomeRepositoryInstance: SmartHomeRepository by lazy { LegacySmartHomeRepository() }

    @JvmStatic
    fun getSmartHomeRepository(): SmartHomeRepository = smartHomeRepositoryInstance

    @JvmStatic
    fun getSettingsRepository(): SmartHomeRepository = smartHomeRepositoryInstance

    @JvmStatic
    fun getHomeNetworkRepository(): TelbeViaRepository {
        return homeNetworkRepository
    }

    @JvmStatic
    fun getBoxStateRepository(): BoxRepository {
        return boxStateRepository
    }

    @JvmStatic
    fun getTelephonyRepository(): TelephonyRepository = telephonyRepository

    @JvmStatic
    fun getWanConfigurationRepository(): WanAccessService = wanConfigurationRepository

    /** Internet access of the devices in the box's home network (allow, block, extra time). */
    @JvmStatic
    fun getInternetAccessRepository(): WanAccessService = wanConfigurationRepository

    fun getMigratedBoxes(): MutableLiveData<String> {
        return migratedBoxes
    }

    /**
     * This throws if it is called before initialize.
     */
    fun getConnectivityHandler(): ConnectivityHandler {
        return connectivityHandler
    }

    /**
     * The certificate handler and fingerprint store of a box (the same object as [boxConnection]).
     */
    @JvmStatic
    fun getBoxConnection(macA: String): BoxCertificateHandler = boxConnection(macA)

    @JvmStatic
    fun getFingerprintPinningStore(macA: String): BoxCertificateHandler = boxConnection(macA)

    /**
     * The connection state of the boxes (LAN, WAN, VPN, disconnected); this throws if it is called
     * before initialize.
     */
    @JvmStatic
    fun getConnectionRepository(): ConnectivityHandler = connectivityHandler

    @JvmStatic
    fun getBoxConnectionRepository(): ConnectivityHandler = connectivityHandler

    @JvmStatic
    fun getConnectionStateRepository(): ConnectivityHandler = connectivityHandler

    /**
     * Runs once the app's other parts are set up: the box repositories, which need the box
     * connection manager that initialize set up, are built now rather than on first use.
     */
    @JvmStatic
    fun completeInitialization() {
        telbeViaRepository
        boxStateRepository
    }

    /**
     * Forwards each database emission to the LiveData read by ConnectivityHandler, then notifies
     * the caller.
     */
    private class TelbeViaListCollector(
        private val onTelbeViaUpdated: () -> Unit,
        private val telbeViaListLiveData: MutableLiveData<List<TelbeVia>>
    ) : FlowCollector<List<de.zalriza.android.one.database.models.TelbeVia>> {

        override suspend fun emit(value: List<de.zalriza.android.one.database.models.TelbeVia>) {
            collectFritzBoxes(value)
        }

        suspend fun collectFritzBoxes(fritzBoxes: List<de.zalriza.android.one.database.models.TelbeVia>) {
            // LiveData.value may only be set on the main thread. The launch does not wait, so
            // onTelbeViaUpdated can run before the new list is visible.
            scope.launch(Dispatchers.Main) {
                telbeViaListLiveData.value = fritzBoxes
            }
            onTelbeViaUpdated()
        }
    }
}
