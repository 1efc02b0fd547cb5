/*
 * Serves home network data for one box, identified by its MAC address: network devices, DECT
 * devices, WAN link properties and Wi-Fi adapters. It loads them from remote data sources and
 * mirrors them into local DAOs. Most flow methods are cold flows that emit a stored or cached
 * value first where they have one, then the loaded result, and most report failures as ErrorResult
 * emissions rather than throwing. Network and DECT devices can also be observed through shared
 * polling flows that replay their last result and reload at a fixed interval while subscribed.
 * Each kind of data has its own coroutine scope, and the observe methods replace a scope once it
 * is no longer active, which also forces the matching polling flow to be rebuilt.
 */
package de.zalriza.android.one.repository.homenetwork

import android.content.Context
import app.database.AppDatabase
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.branolia.core.domain.FirmwareVersionUtils as VersionUtils
import de.zalriza.android.branolia.core.domain.utils.MacAddressUtils
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter
import de.zalriza.android.one.commondata.models.homenetwork.DectDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface
import de.zalriza.android.one.commondata.models.homenetwork.NetworkLink
import de.zalriza.android.one.database.dao.DectDeviceDao
import de.zalriza.android.one.database.dao.NetworkDeviceDao
import de.zalriza.android.one.database.dao.NetworkDeviceInterfaceDao
import de.zalriza.android.one.database.dao.NetworkLinkDao
import de.zalriza.android.one.database.dao.WifiAdapterDao
import de.zalriza.android.one.repository.exceptions.NetworkUnavailableException
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.utils.requireAccessAllowed
import de.zalriza.android.one.repository.utils.NetworkUtils
import de.zalriza.android.one.repository.homenetwork.utils.NetworkDeviceHelper
import de.zalriza.android.one.repository.homenetwork.utils.NetworkDeviceInterfaceHelper
import de.zalriza.android.one.repository.homenetwork.utils.DectDeviceHelper
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import app.datasource.AddonInfoSource
import app.datasource.CommonLinkPropertiesSource
import app.datasource.DectDevicesSource
import app.datasource.HostItemSource
import app.datasource.MeshNodesSource
import app.datasource.RenameFriendlyNameSource
import app.datasource.SetIpActiveSource
import app.datasource.WifiApi
import app.datasource.AddonInfoDataSource
import app.datasource.CommonLinkPropertiesDataSource
import app.datasource.DectDevicesDataSource
import app.datasource.HostItemDataSource
import app.datasource.MeshNodesDataSource
import app.datasource.RenameFriendlyNameDataSource
import app.datasource.SetIpActiveDataSource
import app.datasource.WifiDataSource
import device.compat.BoxVersionUtils
import device.compat.DeviceCompatibility
import wan.WanProperties
import wan.AddonInfo
import wan.ProductInfo
import de.zalriza.efa.api.models.homenetwork.HostItem
import app.network4.ConnectionMedium
import app.api.WlanConfigApi
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch

/**
 * Every DAO and data source has a default, so tests can replace single collaborators. The two
 * injected scopes serve the database writes and one-shot box calls, while the four scopes created
 * below serve the polling and loading paths.
 */
class HomeNetworkRepositoryImpl constructor(

    private val databaseScope: CoroutineScope,
    private val networkScope: CoroutineScope,
    private val meshSampleData: MeshSampleData? = null,
    private val networkDeviceDao: NetworkDeviceDao = AppDatabase.settingsDao,
    private val networkDeviceInterfaceDao: NetworkDeviceInterfaceDao = AppDatabase.deviceDao,
    private val networkLinkDao: NetworkLinkDao = AppDatabase.networkDao,
    private val dectDeviceDao: DectDeviceDao = AppDatabase.eventDao,
    private val wifiAdapterDao: WifiAdapterDao = AppDatabase.boxDao,
    private val getHostItemsDataSource: HostItemSource = HostItemDataSource(),
    private val getDectDevicesDataSource: DectDevicesSource = DectDevicesDataSource(),
    private val getMeshNodesDataSource: MeshNodesSource = MeshNodesDataSource(),
    private val getWanPropertiesDataSource: CommonLinkPropertiesSource = CommonLinkPropertiesDataSource(),
    private val getAddonInfoDataSource: AddonInfoSource = AddonInfoDataSource(),
    private val wifiDataSource: WifiApi = WifiDataSource(),
    private val setFriendlyNameDataSource: RenameFriendlyNameSource = RenameFriendlyNameDataSource(),
    private val setRealTimePriorityDataSource: SetIpActiveSource = SetIpActiveDataSource()
) : TelbeViaRepository {

    /**
     * The first observeDectDevices call builds this flow, and later calls reuse it until its scope
     * is renewed. Its polling therefore uses the MAC address of the call that built it.
     */
    private lateinit var dectDeviceFlow: SharedFlow<DomainResult<List<DectDevice>>>
    /**
     * Records the scope that dectDeviceFlow was shared in, so that
     * initializeDectDevicePollingFlowIfNeeded can tell, by identity, when dectDeviceScope has been
     * replaced and the flow must be rebuilt.
     */
    private var dectDeviceFlowScope: CoroutineScope? = null
    /**
     * The first observeNetworkDevices call builds this flow, and later calls reuse it until its
     * scope is renewed. Its polling therefore uses the MAC address of the call that built it.
     */
    private lateinit var networkDeviceFlow: SharedFlow<DomainResult<List<NetworkDevice>>>
    /**
     * Same role as dectDeviceFlowScope, for networkDeviceFlow and networkDeviceScope.
     */
    private var networkDeviceFlowScope: CoroutineScope? = null

    /**
     * Receives uncaught exceptions from coroutines launched in dectDeviceScope and does nothing
     * with them, so they do not reach the thread's default handler; the other three handlers below
     * work the same way for their scopes.
     */
    private val dectDeviceExceptionHandler = CoroutineExceptionHandler { _, _ -> }

    private val networkDeviceExceptionHandler = CoroutineExceptionHandler { _, _ -> }

    private val wanInfoExceptionHandler = CoroutineExceptionHandler { _, _ -> }

    private val wifiAdapterExceptionHandler = CoroutineExceptionHandler { _, _ -> }

    /**
     * Created with CoroutineScope(), which adds a plain Job. Once that job is cancelled or has
     * failed, the scope stays inactive, and the observe methods then swap in a fresh one.
     */
    private var dectDeviceScope = CoroutineScope(Dispatchers.Default + dectDeviceExceptionHandler)
    private var networkDeviceScope =
        CoroutineScope(Dispatchers.Default + networkDeviceExceptionHandler)
    private var wanScope = CoroutineScope(Dispatchers.Default + wanInfoExceptionHandler)
    private var wifiScope = CoroutineScope(Dispatchers.Default + wifiAdapterExceptionHandler)

    /**
     * In-memory copy of the devices last read back from the DAO. It is not keyed by MAC address,
     * so it holds whatever the most recent load stored, for whichever box that was.
     */
    private var cachedNetworkDevices: List<NetworkDevice> = emptyList()
    private var cachedDectDevices: List<DectDevice> = emptyList()


    /**
     * Renews the scope before building the flow. A new scope object fails the identity check in
     * initializeNetworkDevicePollingFlowIfNeeded, so a dead scope never keeps serving a stopped
     * flow.
     */
    override fun observeNetworkDevices(macAddressTelbeVia: String): SharedFlow<DomainResult<List<NetworkDevice>>> {
        if (!networkDeviceScope.isActive) {
            networkDeviceScope =
                CoroutineScope(Dispatchers.Default + networkDeviceExceptionHandler)
        }
        return initializeNetworkDevicePollingFlowIfNeeded(macAddressTelbeVia)
    }

    override fun observeDectDevices(macAddressTelbeVia: String): SharedFlow<DomainResult<List<DectDevice>>> {
        if (!dectDeviceScope.isActive) {
            dectDeviceScope = CoroutineScope(Dispatchers.Default + dectDeviceExceptionHandler)
        }
        return initializeDectDevicePollingFlowIfNeeded(macAddressTelbeVia)
    }

    /**
     * Each collection loads from the box once, emits a single SuccessResult built from the stored
     * rows, or a single ErrorResult if the load fails.
     */
    override fun getDectDevices(macAddressTelbeVia: String): Flow<DomainResult<List<DectDevice>>> = flow {
        var dectDevices: List<DectDevice>? = emptyList()

        try {
            // Runs under dectDeviceScope's job rather than the collector's, so cancelling that
            // scope also cancels the remote load.
            withContext(dectDeviceScope.coroutineContext) {
                dectDevices = DectDeviceHelper.mapDectDevices(macAddressTelbeVia, getDectDevicesDataSource.loadDectDevices(macAddressTelbeVia))
            }
        } catch (e: Exception) {
            emit(DomainResult.ErrorResult(e))
            Logger.error(
                TAG,
                "Could not load networkData from dectDevicesDataSource $this",
                e
            )
            return@flow
        }

        // An empty or null mapped list leaves the stored rows alone. For example, if the box
        // reports no devices while three are stored, those three are still read back and emitted.
        if (!dectDevices.isNullOrEmpty()) {
            dectDeviceScope.launch {
                dectDevices?.let { dectDeviceDao.replaceDectDevices(macAddressTelbeVia, it) }
            }.join()
        }

        // Reads back from the DAO instead of emitting the mapped list, so the result reflects what
        // the database now holds for this MAC address.
        dectDeviceScope.launch {
            cachedDectDevices = dectDeviceDao.getDectDevices(macAddressTelbeVia)
        }.join()


        emit(DomainResult.SuccessResult(cachedDectDevices))
    }

    /**
     * Emits the stored WAN properties of the current box first, then loads fresh ones for
     * telbeViaMacA, fills gaps from the addon info, persists the result and emits it again. A
     * failed load emits an ErrorResult after the stored value, and the stored value is kept.
     */
    override fun observeBoxInfo(telbeViaMacA: String): Flow<DomainResult<WanProperties>> = flow {
        // The stored properties and the persisted update go to getCurrent()'s device, while the
        // loads use the MAC address passed in.
        val telbeVia = RepositoryProvider.getTelbeViaRepository().getCurrent()

        if (telbeVia == null) {
            // Without a FRITZ!Box an empty WanProperties object is emitted instead of nothing
            emit(DomainResult.SuccessResult(WanProperties(null, null, null, null)))
            return@flow
        }

        val storedWanProperties = telbeVia.pushSettings

        emit(DomainResult.SuccessResult(storedWanProperties))

        var wanProperties: WanProperties? = null
        try {
            withContext(wanScope.coroutineContext) {
                wanProperties = getWanPropertiesDataSource.loadCommonLinkProperties(telbeViaMacA)
            }
        } catch (e: Exception) {
            emit(DomainResult.ErrorResult(e))
            Logger.error(TAG, "Could not load wan properties from CommonLinkPropertiesDataSource", e)
            return@flow
        }

        // The link type is not known for sure, so the addon info is used to complete the properties
        if (
            wanProperties?.wanLinkType == ConnectionMedium.OTHER ||
            wanProperties?.wanLinkType == ConnectionMedium.UNKNOWN
        ) {
            // Addon info is loaded only when the link type is OTHER or UNKNOWN; for any other link
            // type, the first load is persisted unchanged.
            var addonInfo: AddonInfo? = null
            try {
                withContext(wanScope.coroutineContext) {
                    addonInfo = getAddonInfoDataSource.loadAddonInfos(telbeViaMacA)
                }
                addonInfo?.let { info ->
                    if (info.hasPositiveBitrates) {
                        // The non-null assertions depend on hasPositiveBitrates holding only when
                        // both 64-bit rates are set; when it is false, the existing bitrates
                        // remain.
                        wanProperties = wanProperties?.withBitrates(
                            info.wanBitrateDownstream64!!,
                            info.wanBitrateUpstream64!!
                        )
                    }
                    // The link type from the addon info always replaces the uncertain one, even
                    // when the bitrates were not taken over.
                    wanProperties?.wanLinkType = info.wanLinkType
                }

            } catch (e: Exception) {
                emit(DomainResult.ErrorResult(e))
                Logger.error(TAG, "Could not load addon info from AddonInfosDataSource", e)
                return@flow
            }
        }

        // A null load ends the flow after the stored emission, without writing anything.
        val loadedWanProperties = wanProperties ?: return@flow

        // The launch is joined before emitting, so the emitted value is the one already handed to
        // the repository update.
        wanScope.launch {
            telbeVia.pushSettings = loadedWanProperties
            RepositoryProvider.getTelbeViaRepository().update(telbeVia)
        }.join()
        emit(DomainResult.SuccessResult(telbeVia.pushSettings))
    }

    /**
     * Builds the full device picture for one box: host items become devices, mesh nodes (only on
     * newer box firmware) feed interfaces and links, everything is saved, and the devices read
     * back from the DAO are emitted. A failure in either remote load emits an ErrorResult and
     * stops before anything is saved.
     */
    override fun getNetworkDevices(
        macAddressTelbeVia: String,
        initialCacheEmit: Boolean
    ): Flow<DomainResult<List<NetworkDevice>>> = flow {
        // Sample data replaces the live data of the FRITZ!Box if configured
        if (TelbeViaRepository.defaultLoadMode != DeviceCompatibility.LOAD_LIVE_DATA && meshSampleData != null) {
            val sampleData = meshSampleData.loadSampleData(
                TelbeViaRepository.defaultLoadMode,
                networkDeviceScope,
                macAddressTelbeVia
            )
            emit(DomainResult.SuccessResult(sampleData.networkDevices))
            return@flow
        }

        // Lets a caller show the last known list at once. An empty cache emits nothing here, so
        // the first emission is then the loaded result.
        if (initialCacheEmit && cachedNetworkDevices.isNotEmpty()) {
            emit(DomainResult.SuccessResult(cachedNetworkDevices))
        }

        var hostItems: List<HostItem>? = null
        try {
            withContext(networkDeviceScope.coroutineContext) {
                hostItems = getHostItemsDataSource.loadHostItems(macAddressTelbeVia)
            }
        } catch (e: Exception) {
            emit(DomainResult.ErrorResult(e))
            Logger.error(TAG, "Could not load networkData from hostItemsDataSource $this", e)
            return@flow
        }

        // With no host items, there are no devices and no interfaces, so saveNetworkData skips
        // those tables and their stored rows remain.
        val networkDevices = if (!hostItems.isNullOrEmpty()) {
            NetworkDeviceHelper.fromHostItems(macAddressTelbeVia, hostItems)
        } else {
            null
        }

        val meshNodes = try {
            val boxOsVersion = BoxVersionUtils.getBoxOsVersion(RepositoryProvider.getTelbeViaRepository().getCurrent())
            // A missing version is turned into an IllegalArgumentException, which the catch below
            // reports as an ErrorResult rather than silently skipping the mesh load.
            require(boxOsVersion.length > 0) {
                "boxOsVersion is an empty String, but required to contain a Version String!"
            }
            // Mesh nodes are requested only when isVersionAtLeast reports the version as 7.8 or
            // later; older firmware yields null, which leaves links unbuilt and stored links
            // untouched.
            when (VersionUtils.isVersionAtLeast(boxOsVersion, 7, 8)) {
                true -> withContext(networkDeviceScope.coroutineContext) {
                    getMeshNodesDataSource.loadMeshNodes(macAddressTelbeVia)
                }

                false -> null
            }
        } catch (e: Exception) {
            emit(DomainResult.ErrorResult(e))
            Logger.error(TAG, "Could not load networkData from meshNodesDataSource $this", e)
            return@flow
        }

        val networkDeviceInterfaces = if (!hostItems.isNullOrEmpty() && networkDevices != null) {
            withContext(networkDeviceScope.coroutineContext) {
                NetworkDeviceInterfaceHelper.buildInterfaces(networkDevices, macAddressTelbeVia, meshNodes)
            }
        } else {
            null
        }

        val networkLinks = if (meshNodes != null) {
            withContext(networkDeviceScope.coroutineContext) {
                createNetworkLinks(
                    networkDevices,
                    networkDeviceInterfaces,
                    macAddressTelbeVia,
                    meshNodes
                )
            }
        } else {
            null
        }

        // Called directly on the collector's context, not inside withContext, so these DAO writes
        // run on whatever dispatcher collects the flow.
        saveNetworkData(macAddressTelbeVia, networkDevices, networkDeviceInterfaces, networkLinks)

        withContext(networkDeviceScope.coroutineContext) {
            // The mesh-node update runs after the save, so it acts on the freshly replaced device
            // rows before they are read back into the cache.
            meshNodes?.let { NetworkDeviceHelper.updateNetworkDevicesFromMeshNode(macAddressTelbeVia, it) }
            cachedNetworkDevices = networkDeviceDao.loadDevices(macAddressTelbeVia)
            if (meshNodes != null) {
                // Only with mesh nodes present is the box's own entry synced from the device list.
                updateTelbeViaFromDevices(macAddressTelbeVia, cachedNetworkDevices)
            }
        }

        emit(DomainResult.SuccessResult(cachedNetworkDevices))
    }

    /**
     * The box is switched first. Only after that call returns are the adapter objects changed and
     * persisted, so a failed remote call leaves both the objects and the database as they were.
     */
    override fun setWifiAdaptersEnabled(
        macAddressTelbeVia: String,
        wifiAdapters: List<WifiAdapter>,
        enable: Boolean
    ): Flow<DomainResult<List<WifiAdapter>>> = flow {
        try {
            emit(DomainResult.LoadingResult())
            withContext(networkScope.coroutineContext) {
                wifiDataSource.setWifiAdaptersEnabled(macAddressTelbeVia, wifiAdapters, enable)
            }
            wifiAdapters.forEach { wifiAdapter ->
                wifiAdapter.setEnabled(enable)
            }
            withContext(databaseScope.coroutineContext) {
                // Writes through AppDatabase.boxDao directly, not through the injected
                // wifiAdapterDao.
                wifiAdapters.forEach { wifiAdapter ->
                    AppDatabase.boxDao.updateWifiAdapter(wifiAdapter)
                }
            }
            emit(DomainResult.SuccessResult(wifiAdapters))
        } catch (e: Exception) {
            emit(DomainResult.ErrorResult(e))
        }
    }

    override fun getWifiAdapterState(
        macAddressTelbeVia: String,
        wifiAdapter: WifiAdapter
    ): Flow<DomainResult<WifiAdapter.WpsStatus>> = flow {
        try {
            emit(DomainResult.LoadingResult())
            val wpsStatus = withContext(networkScope.coroutineContext) {
                wifiDataSource.getWpsInfo(macAddressTelbeVia, wifiAdapter)
            }
            // Maps the API status to the model enum by constant name. A name with no matching
            // constant makes valueOf throw IllegalArgumentException, which is emitted as an
            // ErrorResult.
            emit(DomainResult.SuccessResult(WifiAdapter.WpsStatus.valueOf(wpsStatus.name)))
        } catch (e: Exception) {
            emit(DomainResult.ErrorResult(e))
        }
    }

    override fun observeWifiAdapterEnabled(
        macAddressTelbeVia: String,
        wifiAdapter: WifiAdapter
    ): Flow<DomainResult<Boolean>> = flow {
        try {
            emit(DomainResult.LoadingResult())
            // Activates WPS on the adapter. Any returned status other than WPS_STATUS_ACTIVE ends
            // the flow with an ErrorResult carrying a bare Exception, and nothing is stored.
            val wpsStatus = withContext(networkScope.coroutineContext) {
                wifiDataSource.activateWps(macAddressTelbeVia, wifiAdapter)
            }

            if (wpsStatus != WlanConfigApi.WpsStatus.WPS_STATUS_ACTIVE) {
                emit(DomainResult.ErrorResult(Exception()))
                return@flow
            }

            // The activation time is stamped on the passed adapter object itself and then
            // persisted, so callers holding that object see the new timestamp.
            val currentTimeMillis = System.currentTimeMillis()
            wifiAdapter.timestamp = currentTimeMillis
            withContext(databaseScope.coroutineContext) {
                wifiAdapterDao.updateWifiAdapter(wifiAdapter)
            }
            emit(DomainResult.SuccessResult(true))
        } catch (e: Exception) {
            emit(DomainResult.ErrorResult(e))
        }
    }

    /**
     * Emits an empty LoadingResult, then a LoadingResult with the stored adapters, then the loaded
     * adapters as a SuccessResult after they replace the stored ones. A remote failure emits an
     * ErrorResult after the stored list has been shown.
     */
    override fun observeWifiAdapters(macAddressTelbeVia: String): Flow<DomainResult<List<WifiAdapter>>> = flow {
        try {
            emit(DomainResult.LoadingResult())
            var wifiAdapters = getStoredWifiAdapters(macAddressTelbeVia)
            emit(DomainResult.LoadingResult(wifiAdapters))
            wifiAdapters = withContext(wifiScope.coroutineContext) {
                wifiDataSource.loadWifiAdapters(macAddressTelbeVia)
            }
            withContext(wifiScope.coroutineContext) {
                wifiAdapterDao.replaceWifiAdapters(macAddressTelbeVia, wifiAdapters)
            }
            emit(DomainResult.SuccessResult(wifiAdapters))
        } catch (e: Exception) {
            emit(DomainResult.ErrorResult(e))
        }
    }

    override fun observeDeviceInfo(macAddressTelbeVia: String): Flow<DomainResult<List<ProductInfo>>> = flow {
        try {
            emit(DomainResult.LoadingResult())
            val hostItems = withContext(networkScope.coroutineContext) {
                getHostItemsDataSource.loadHostItems(macAddressTelbeVia)
            }
            // A null host item list is emitted as an empty success, not as an error.
            emit(DomainResult.SuccessResult<List<ProductInfo>>(hostItems.orEmpty()))
        } catch (e: Exception) {
            emit(DomainResult.ErrorResult(e))
            Logger.error(TAG, "Could not load hostItems", e)
        }
    }

    /**
     * Not a flow builder, so a missing connection or a failed access check throws at call time,
     * before any flow exists to collect.
     */
    override fun observeLocalNetworkDevices(
        context: Context,
        telbeVia: TelbeVia,
        macAddressTelbeVia: String
    ): Flow<DomainResult<List<NetworkDevice>>> {
        if (!NetworkUtils.isNetworkConnected(context)) {
            throw NetworkUnavailableException("No internet connection")
        }

        telbeVia.requireAccessAllowed()
        // Uses the interface's default for initialCacheEmit.
        return getNetworkDevices(macAddressTelbeVia)
    }

    override fun setNetworkDeviceName(
        telbeViaMacA: String,
        ipAddress: String,
        name: String
    ): Flow<DomainResult<Unit>> = flow {

        emit(DomainResult.LoadingResult())
        // The exception is caught inside withContext and returned as a value, so emit runs outside
        // it. Emitting from inside a different context would break the flow's context preservation
        // rule and throw.
        withContext(networkScope.coroutineContext) {
            try {
                setFriendlyNameDataSource.renameFriendlyName(
                    telbeViaMacA,
                    ipAddress,
                    name
                )
                null
            } catch (error: Exception) {
                error
            }
        }.also {
            if (it == null) {
                emit(DomainResult.SuccessResult(Unit))
            } else {
                emit(DomainResult.ErrorResult(it))
                Logger.error(TAG, it.message.toString(), it)
            }
        }
    }

    /**
     * Any exception while getting the client or checking reachability is logged and reported as
     * false.
     */
    override fun isTelbeViaConnected(macA: String): Boolean? =
        try {
            BoxConnectionManagerProvider.manager.getClient(macA).isReachable()
        } catch (e: Exception) {
            Logger.error(TAG, "error in isTelbeViaConnected()", e)
            false
        }

    override suspend fun setNetworkDeviceActive(
        macAddressTelbeVia: String,
        ip: String,
        isToBeActive: Boolean,
    ) {

        // Unlike the flow methods, a failure here propagates to the caller.
        withContext(networkScope.coroutineContext) {
            setRealTimePriorityDataSource.setIpActive(
                macAddressTelbeVia,
                ip,
                isToBeActive
            )
        }
    }

    override suspend fun fetchDectDevices(macAddressTelbeVia: String): List<DectDevice> {
        return withContext(databaseScope.coroutineContext) {
            return@withContext dectDeviceDao.getDectDevices(macAddressTelbeVia)
        }
    }

    override suspend fun saveNetworkDevices(networkDevice: List<NetworkDevice>) {
        withContext(databaseScope.coroutineContext) {
            networkDeviceDao.updateDevices(networkDevice)
        }
    }

    override suspend fun storeNetworkDevices(
        macAddressTelbeVia: String,
        networkDevices: List<NetworkDevice>
    ) {
        withContext(databaseScope.coroutineContext) {
            return@withContext networkDeviceDao.replaceDevicesForBox(macAddressTelbeVia, networkDevices)
        }
    }

    override suspend fun storeNetworkDevice(networkDevice: NetworkDevice) {
        withContext(databaseScope.coroutineContext) {
            networkDeviceDao.updateDevice(networkDevice)
        }
    }

    suspend fun saveAllDectDevices(macAddressTelbeVia: String, dectDevices: List<DectDevice>) {
        withContext(databaseScope.coroutineContext) {
            dectDeviceDao.replaceDectDevices(macAddressTelbeVia, dectDevices)
        }
    }

    override suspend fun fetchNetworkDevices(macAddressTelbeVia: String): List<NetworkDevice> {
        return withContext(databaseScope.coroutineContext) {
            return@withContext networkDeviceDao.loadDevices(macAddressTelbeVia)
        }
    }

    override suspend fun getNetworkDeviceInterfaces(macAddressTelbeVia: String): List<NetworkDeviceInterface> {
        return withContext(databaseScope.coroutineContext) {
            return@withContext networkDeviceInterfaceDao.getInterfaces(macAddressTelbeVia)
        }
    }

    override suspend fun storeNetworkDeviceInterfaces(
        macAddressTelbeVia: String,
        networkDeviceInterfaces: List<NetworkDeviceInterface>
    ) {
        withContext(databaseScope.coroutineContext) {
            networkDeviceInterfaceDao.updateInterfaces(macAddressTelbeVia, networkDeviceInterfaces)
        }
    }

    override suspend fun storeNetworkLinks(macAddressTelbeVia: String, networkLinks: List<NetworkLink>) {
        withContext(databaseScope.coroutineContext) {
            networkLinkDao.updateLinks(macAddressTelbeVia, networkLinks)
        }
    }

    override suspend fun storeWifiAdapter(wifiAdapter: WifiAdapter) {
        withContext(databaseScope.coroutineContext) {
            wifiAdapterDao.updateWifiAdapter(wifiAdapter)
        }
    }

    /**
     * Runs one full network-device load and one DECT load in parallel and waits for both.
     * Emissions are collected and discarded, so errors surfaced as ErrorResult go unnoticed, but
     * the DAOs and the in-memory caches are updated.
     */
    override suspend fun refreshBoxInfo(macAddressTelbeVia: String) {
        val job1 = networkScope.launch {
            getNetworkDevices(macAddressTelbeVia).collect()
        }
        val job2 = networkScope.launch {
            getDectDevices(macAddressTelbeVia).collect()
        }
        joinAll(job1, job2)
    }

    override suspend fun checkConnection(): Boolean =
        withContext(databaseScope.coroutineContext) {
            // Returns the DAO's repeater check for stored devices; no box is contacted.
            networkDeviceDao.hasFritzRepeaterDevices()
        }

    suspend fun saveWifiAdapters(macAddressTelbeVia: String, wifiAdapters: List<WifiAdapter>) {
        withContext(databaseScope.coroutineContext){
            wifiAdapterDao.replaceWifiAdapters(macAddressTelbeVia, wifiAdapters)
        }
    }

    /**
     * Refreshes the DECT cache from the DAO on every collection and emits only a non-empty result,
     * so an empty table makes this flow complete without emitting.
     */
    private fun getCachedDectDevices(macAddressTelbeVia: String): Flow<DomainResult.SuccessResult<List<DectDevice>>> =
        flow<DomainResult.SuccessResult<List<DectDevice>>> {
            databaseScope.launch {
                cachedDectDevices = dectDeviceDao.getDectDevices(macAddressTelbeVia)
            }.join()

            if (cachedDectDevices.isNotEmpty()) {
                emit(DomainResult.SuccessResult(cachedDectDevices))
            }
        }

    private fun getCachedNetworkDevices(macAddressTelbeVia: String): Flow<List<NetworkDevice>> =
        flow<List<NetworkDevice>> {
            // A non-empty in-memory list is emitted even if it was loaded for another MAC address;
            // the DAO is read only when the cache is empty.
            if (cachedNetworkDevices.isNotEmpty()) {
                emit(cachedNetworkDevices)
            } else {
                databaseScope.launch {
                    cachedNetworkDevices = networkDeviceDao.loadDevices(macAddressTelbeVia)
                }.join()

                if (cachedNetworkDevices.isNotEmpty()) {
                    emit(cachedNetworkDevices)
                }
            }
        }

    private suspend fun getStoredWifiAdapters(macAddressTelbeVia: String): List<WifiAdapter> {
        return withContext(databaseScope.coroutineContext) {
            return@withContext wifiAdapterDao.getWifiAdapters(macAddressTelbeVia)
        }
    }

    /**
     * Polling flows are keyed by scope identity, not by MAC address. For example, a first call for
     * box A on scope S1 builds a flow for A, and a later call for box B while S1 is active gets
     * that same flow for A; only when the scope has been renewed to S2 is a new flow for B built.
     */
    private fun initializeDectDevicePollingFlowIfNeeded(macAddressTelbeVia: String): SharedFlow<DomainResult<List<DectDevice>>> {
        if (::dectDeviceFlow.isInitialized && dectDeviceFlowScope === dectDeviceScope) return dectDeviceFlow
        dectDeviceFlowScope = dectDeviceScope
        // Cached devices first, then the live devices in a fixed interval
        dectDeviceFlow = flow<DomainResult<List<DectDevice>>> {
            getCachedDectDevices(macAddressTelbeVia).collect { cachedResult ->
                emit(cachedResult)
            }
            // Each round waits POLLING_DELAY after the load finishes, so with 30000 ms and a
            // 5-second load, rounds start about 35 seconds apart. The loop ends only when the
            // sharing coroutine is cancelled.
            while (true) {
                getDectDevices(macAddressTelbeVia).collect { result ->
                    emit(result)
                }
                delay(POLLING_DELAY)
            }
        }.shareIn(
            dectDeviceScope,
            SharingStarted.WhileSubscribed(),
            1
        )
        return dectDeviceFlow
    }

    private fun initializeNetworkDevicePollingFlowIfNeeded(macAddressTelbeVia: String): SharedFlow<DomainResult<List<NetworkDevice>>> {
        if (::networkDeviceFlow.isInitialized && networkDeviceFlowScope === networkDeviceScope) return networkDeviceFlow

        networkDeviceFlowScope = networkDeviceScope
        // Cached devices first, then the live devices in a fixed interval
        networkDeviceFlow = flow<DomainResult<List<NetworkDevice>>> {
            // Unlike the DECT flow, the cached emission here may come from memory without reading
            // the DAO.
            getCachedNetworkDevices(macAddressTelbeVia).collect { cachedDevices ->
                emit(DomainResult.SuccessResult(cachedDevices))
            }
            while (true) {
                getNetworkDevices(macAddressTelbeVia).collect { result ->
                    emit(result)
                }
                delay(POLLING_DELAY)
            }
        }.shareIn(
            networkDeviceScope,
            SharingStarted.WhileSubscribed(),
            replay = 1
        )

        return networkDeviceFlow
    }

    private fun updateTelbeViaFromDevices(
        macAddressTelbeVia: String,
        networkDevices: List<NetworkDevice>
    ) {

        // Looks the box up by the MAC address passed in; an unknown address ends the method
        // without changes.
        val telbeVia = RepositoryProvider.getTelbeViaRepository().getByMac(macAddressTelbeVia) ?: return

        // The network device that represents the FRITZ!Box itself
        val telbeViaFound = networkDevices.firstOrNull {
            // Only the device MAC is normalized, so macAddressTelbeVia must already be in
            // normalized form to match. A device without a serial number never matches.
            it.getMacAddress()?.let { macAddress -> MacAddressUtils.normalizeMacAddress(macAddress) } == macAddressTelbeVia &&
                it.serialNumber.isNotEmpty()
        }

        // The found device's serialNumber is written into the box's firmwareVersion field. The
        // repository update runs only when the value changed, so unchanged polls cause no write.
        telbeViaFound?.serialNumber?.let { serialNumber ->
            if (serialNumber != telbeVia.firmwareVersion) {
                telbeVia.firmwareVersion = serialNumber
                RepositoryProvider.getTelbeViaRepository().update(telbeVia)
            }
        }
    }


    /**
     * Saves the given network data into the local database; lists that are null are skipped.
     *
     * @param macAddressTelbeVia the MAC address of the local Fritz!Box
     * @param networkDevices list of network devices to be saved
     * @param networkDeviceInterfaces list of network interfaces to be saved
     * @param networkLinks list of network links to be saved
     */
    private fun saveNetworkData(
        macAddressTelbeVia: String,
        networkDevices: List<NetworkDevice>?,
        networkDeviceInterfaces: List<NetworkDeviceInterface>?,
        networkLinks: List<NetworkLink>?
    ) {
        // Each list is written independently and none of the writes are rolled back together, so a
        // failure in a later DAO call leaves the earlier tables already updated.
        if (networkDevices != null) {
            networkDeviceDao.replaceDevicesForBox(macAddressTelbeVia, networkDevices)
        }
        if (networkDeviceInterfaces != null) {
            networkDeviceInterfaceDao.updateInterfaces(macAddressTelbeVia, networkDeviceInterfaces)
        }
        if (networkLinks != null) {
            networkLinkDao.updateLinks(macAddressTelbeVia, networkLinks)
        }
    }

    companion object {
        private const val TAG = "HomeNetworkRepository"
        /**
         * Polling pause in milliseconds, 30000 ms being 30 seconds between the end of one load and
         * the start of the next.
         */
        private const val POLLING_DELAY: Long = 30000
    }
}
