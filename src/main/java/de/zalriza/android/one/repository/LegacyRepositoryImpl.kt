/*
 * Implements BoxRepository mostly by delegating to static database helpers such as
 * NetworkRepository, CallRepository, ModelStore, SmartHomeDatabaseHelper and NasUploadRepository.
 * Many "create" and some "get" methods only build fresh database model instances behind the common
 * model interfaces and persist nothing, so callers must save them through insertModel or
 * saveModel. Several methods cast incoming interface types to the database model classes and throw
 * ClassCastException for any other implementation. Change notification works by observeChanges
 * registering a DBFlow listener that posts to the boxUpdates LiveData, while observeBoxes shares
 * certificate errors coming from SslErrorHelper.
 */
package de.zalriza.android.one.repository

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import analytics.AnalyticsHelper
import client.FritzBoxClient
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.database.CallRepository
import app.database.ModelStore
import app.database.NasUploadRepository
import app.database.NetworkRepository
import app.database.SmartHomeDatabaseHelper
import app.database.WifiAdapterRepository
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.BoxMessage
import de.zalriza.android.one.commondata.models.CloudMessage
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.TelbeViaUpdateInfo
import de.zalriza.android.one.commondata.models.RemoteAccess
import de.zalriza.android.one.commondata.models.SecureString
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.commondata.models.nas.NasCredentials
import de.zalriza.android.one.commondata.models.nas.NasUploadEvent
import de.zalriza.android.one.commondata.models.network.CertificateFingerprint
import de.zalriza.android.one.commondata.models.network.RootCredentials
import de.zalriza.android.one.commondata.models.network.SoapCredentials
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import de.zalriza.android.one.commondata.models.telephony.Call
import de.zalriza.android.one.commondata.models.telephony.CallListRequestInfo
import de.zalriza.android.one.commondata.models.telephony.PhoneNumber
import de.zalriza.android.one.commondata.models.timeline.HomeNetworkNewDeviceEvent
import de.zalriza.android.one.commondata.models.timeline.SmartHomeEvent
import de.zalriza.android.one.commondata.models.timeline.SmartHomeEventThermostat
import de.zalriza.android.one.commondata.models.vpn.VpnCredentials
import de.zalriza.android.one.commondata.models.widgets.WidgetWifi
import de.zalriza.android.one.database.models.BoxReachedTime
import de.zalriza.android.one.database.models.NASCredentials
import de.zalriza.android.one.serialization.SecureStringForLogAdapter
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.android.one.repository.utils.serialization.DateTypeAdapter
import de.zalriza.efa.api.models.Fingerprint
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.withContext
import app.migration.BoxMigrationHelper
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier
import com.raizlabs.android.dbflow.structure.BaseModel
import subnet.SubnetInfo
import wan.CertificateHolder
import java.util.Calendar
import java.util.Date

/**
 * Implementation of the legacy [BoxRepository] interface.
 */
class LegacyRepositoryImpl(
    databaseScope: CoroutineScope,
    networkScope: CoroutineScope
) : BoxRepository {

    companion object

    /**
     * Registered under the standard key, so coroutines in the scope below that fail without being
     * caught are logged instead of reaching the thread's default handler.
     */
    private val exceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler.Key)

    /**
     * With a SupervisorJob, one failing child does not cancel the scope or its other children.
     */
    private val job = SupervisorJob()
    private var scope = CoroutineScope(
        job + Dispatchers.Default + exceptionHandler
    )

    /**
     * Built on first access by initializeGson and reused afterwards.
     */
    private val gson: Gson by lazy(::initializeGson)
    /**
     * Carries no data and works only as a change signal; observers learn that box-reached times
     * changed and must reload themselves.
     */
    val boxUpdates = MutableLiveData<Unit>()

    /**
     * Listener handed to DirectModelNotifier in observeChanges; it must be a single instance so
     * repeated registrations refer to the same object.
     */
    private val boxReachedTimeObserver = object : DirectModelNotifier.ModelChangedListener<BoxReachedTime> {
        override fun onTableChanged(tableChanged: Class<*>?, action: BaseModel.Action) {
            // isAssignableFrom matches when the changed table class is BoxReachedTime or a
            // supertype of it, and only UPDATE actions pass; inserts and deletes at table level
            // are ignored.
            if (tableChanged != null && tableChanged.isAssignableFrom(BoxReachedTime::class.java) && action == BaseModel.Action.UPDATE) {
                // postValue can be called from any thread, and several posts before the main
                // thread runs are merged into one delivery.
                boxUpdates.postValue(Unit)
            }
        }

        override fun onModelChanged(model: BoxReachedTime, action: BaseModel.Action) {
            // Unlike table-level changes, every model-level action, including insert and delete,
            // triggers the signal.
            boxUpdates.postValue(Unit)
        }
    }

    /**
     * The lookup runs lazily, once per collection of the returned flow, and emits a single value
     * that may be null.
     */
    override suspend fun loadRootCredentials(macA: String): Flow<RootCredentials?> = flow {
        emit(NetworkRepository.getRootCredentials(macA))
    }

    override fun getUploadFolders(macA: String): List<String> {
        return NetworkRepository.getUnknownCallNumbers(macA)
    }

    /**
     * Only DBFlow BaseModel instances can be stored; any other Parcelable is logged and dropped
     * without an exception, and the same applies to save, delete and update below.
     */
    override fun insertModel(baseModel: Parcelable) {
        if (baseModel is BaseModel) {
            ModelStore.insertWithValidation(baseModel)
        } else {
            Logger.warning("insertModelSync - baseModel is not of type BaseModel")
        }
    }

    override fun saveModel(baseModel: Parcelable) {
        if (baseModel is BaseModel) {
            ModelStore.save(baseModel)
        } else {
            Logger.warning("saveModelSync - baseModel is not of type BaseModel")
        }
    }

    override fun deleteModel(baseModel: Parcelable) {
        if (baseModel is BaseModel) {
            ModelStore.delete(baseModel)
        } else {
            Logger.warning("deleteModelSync - baseModel is not of type BaseModel")

        }
    }

    override fun updateModel(baseModel: Parcelable) {
        if (baseModel is BaseModel) {
            ModelStore.update(baseModel)
        } else {
            Logger.warning("updateModelSync - baseModel is not of type BaseModel")
        }
    }

    /**
     * Each call builds a new Gson; the lazy gson property calls it once.
     */
    fun initializeGson(): Gson {
        val builder = GsonBuilder()
        // Without this, characters such as <, > and = would be written as unicode escapes.
        builder.disableHtmlEscaping()
        // Null fields are written as explicit JSON nulls instead of being left out.
        builder.serializeNulls()
        builder.setExclusionStrategies(GsonExclusionStrategy())
        // Date and SecureString values are converted by the registered custom adapters instead of
        // Gson's reflective defaults.
        builder.registerTypeAdapter(Date::class.java, DateTypeAdapter())
        builder.registerTypeAdapter(
            SecureString::class.java,
            SecureStringForLogAdapter()
        )

        return builder.create()
    }

    override fun getPhoneNumbers(maca: String): List<PhoneNumber> {
        return NetworkRepository.getPhoneNumbers(maca)
    }

    /**
     * Returns a new default model on each call; nothing is loaded here.
     */
    override fun getSoapCredentials(): SoapCredentials {
        return de.zalriza.android.one.database.models.SoapCredentials()
    }

    override fun createPhoneNumber(macA: String, number: String): PhoneNumber? =
        NetworkRepository.getPhoneNumber(macA, number)

    override fun replacePhoneNumbers(macA: String, phoneNumbers: List<PhoneNumber>) =
        NetworkRepository.setPhoneNumbers(macA, phoneNumbers)

    override fun getNewDeviceEvents(
        macA: String,
    ): List<HomeNetworkNewDeviceEvent> {
        return NetworkRepository.getHomeNetworkNewDeviceEvents(macA)
    }

    override fun createVpnCredentials(
        serverAddress: String,
        appDisplayName: String,
        macA: String,
        ipSecIdentifier: String,
        ipSecPreSharedKey: String,
        user: String,
        password: String,
        subnetMask: String
    ): VpnCredentials = de.zalriza.android.one.database.models.VpnCredentials(
        serverAddress = serverAddress,
        ipSecIdentifier = ipSecIdentifier,
        ipSecPreSharedKey = ipSecPreSharedKey,
        name = appDisplayName,
        ip = subnetMask,
        netmask = "255.255.255.0"
    ).apply {
        setMacA(macA)
        this.user = user
        this.password = password
    }

    override fun updateRemoteAccess(remoteAccess: RemoteAccess?): RemoteAccess {
        // A null input yields an empty default model rather than null.
        if (remoteAccess == null) {
            return de.zalriza.android.one.database.models.RemoteAccess()
        }
        // Copies the given object into a new instance, so later changes to the result do not alter
        // the caller's object; the cast requires the database RemoteAccess class.
        return de.zalriza.android.one.database.models.RemoteAccess(
            remoteAccess as de.zalriza.android.one.database.models.RemoteAccess
        )
    }

    override fun setWidgetSsid(widgetId: Int, ssid: String) =
        NetworkRepository.saveWidget(widgetId, ssid)

    /**
     * Always a new, empty Call; no stored call is looked up.
     */
    override fun getCurrentCall(): Call {
        return de.zalriza.android.one.database.models.Call()
    }

    override fun getCalls(macA: String): List<Call> {
        return CallRepository.getCallsByMac(macA)
    }

    override fun saveCalls(macA: String, calls: List<Call>) {
        return CallRepository.replaceCallsByMac(macA, calls)
    }

    override fun insertCalls(calls: List<Call>) {
        CallRepository.saveCalls(calls)
    }

    @Synchronized
    override fun clearAll() {
        // No-op.
    }

    /**
     * Each call creates a new shared flow in the caller's scope; the explicit type argument widens
     * items to nullable CertificateHolder.
     */
    override fun observeBoxes(scope: CoroutineScope): SharedFlow<CertificateHolder?> {
        // SharingStarted.Eagerly begins collecting right away even with no subscriber, and without
        // replay a subscriber only sees errors emitted after it subscribes.
        return SslErrorHelper.certificateErrorFlow.map<_, CertificateHolder?> { it }
            .shareIn(scope, SharingStarted.Eagerly)
    }

    override fun getBoxReachedTime(macA: String): de.zalriza.android.one.commondata.models.BoxReachedTime? {
        return NetworkRepository.getBoxReachedTime(macA)
    }

    /**
     * Only the stored root credentials for this box are deleted; calls and other data are removed
     * by deleteBoxData.
     */
    override fun deleteBox(macA: String) {
        NetworkRepository.deleteRootCredentials(macA)
    }

    /**
     * Returns the stored request info for the box, or null; getCallListRequestInfo below builds a
     * new unsaved one instead.
     */
    override fun getCallListState(macA: String): CallListRequestInfo? {
        return CallRepository.getCallListRequestInfo(macA)
    }

    override fun getCallListRequestInfo(macA: String): CallListRequestInfo {
        return de.zalriza.android.one.database.models.CallListRequestInfo(macA = macA)
    }

    override fun getAllWifiAdapters(): List<WifiAdapter> {
        return WifiAdapterRepository.getAllWifiAdapters()
    }

    override fun getUpdateInfos(maca: String): List<TelbeViaUpdateInfo> {
        return NetworkRepository.getTelbeViaUpdateInfos(maca)
    }

    override fun getWifiAdapters(): List<WifiAdapter> {
        // Set.add returns false for a channel name already seen, so for adapters A("5 GHz"),
        // B("2.4 GHz"), C("5 GHz") in that order the result is [A, B].
        val ids: MutableSet<String> = HashSet()
        val uniques: MutableList<WifiAdapter> = ArrayList()

        // Keeps only the first adapter per channel name.
        for (model in WifiAdapterRepository.getAllWifiAdapters()) {
            if (ids.add(model.channelName)) {
                uniques.add(model)
            }
        }
        return uniques
    }

    override fun getUpdateInfo(macA: String): TelbeViaUpdateInfo? {
        return NetworkRepository.getTelbeViaUpdateInfo(macA)
    }

    /**
     * Returns a new default instance on each call, never a stored row and never null.
     */
    override fun getLatestUpdateInfo(): TelbeViaUpdateInfo? {
        return de.zalriza.android.one.database.models.TelbeViaUpdateInfo()
    }

    override fun createUpdateInfo(macA: String, versionName: String): TelbeViaUpdateInfo? {
        return de.zalriza.android.one.database.models.TelbeViaUpdateInfo(
            macA = macA,
            versionName = versionName
        )
    }

    /**
     * Updates the given box and reports when no VPN credentials are left afterwards.
     */
    override suspend fun updateBox(telbeVia: TelbeVia) {
        // All database reads and the removal run on the IO dispatcher and suspend the caller until
        // they finish.
        withContext(Dispatchers.IO) {
            // VPN credentials are counted by loading every row, first before the box is removed
            // through the TelbeVia repository and again afterwards, so the order of these three
            // steps matters.
            val countBeforeUpdate = ModelStore.loadAll(de.zalriza.android.one.database.models.VpnCredentials::class.java).size.toLong()
            Logger.d("LegacyRepository", "VPN Credentials count before update: $countBeforeUpdate")
            RepositoryProvider.getTelbeViaRepository().remove(telbeVia)
            val countAfterUpdate = ModelStore.loadAll(de.zalriza.android.one.database.models.VpnCredentials::class.java).size.toLong()
            Logger.d("LegacyRepository", "VPN Credentials count after update: $countAfterUpdate")
            // Only a count of exactly zero after the removal is reported to analytics; a drop to a
            // nonzero count is only logged.
            if (countAfterUpdate == 0L) {
                AnalyticsHelper.logException(Throwable("VPN Credentials empty after FB update"))
            }
        }
    }

    /**
     * Synchronized so concurrent callers register the listener one at a time; every caller gets
     * the same boxUpdates instance.
     */
    @Synchronized
    override fun observeChanges(): LiveData<Unit> {
        DirectModelNotifier.get().registerForModelChanges(BoxReachedTime::class.java, boxReachedTimeObserver)
        return boxUpdates
    }

    override fun getSmartHomeEvents(maca: String): List<SmartHomeEvent> {
        return SmartHomeDatabaseHelper.getEvents(maca)
    }

    override fun getBoxMessages(macA: String): List<BoxMessage> {
        return NetworkRepository.getBoxMessages(macA)
    }

    override fun getBoxMessage(macA: String, eventId: Int): BoxMessage? {
        return NetworkRepository.getBoxMessage(macA, eventId)
    }

    override fun hasEvent(macA: String, eventId: Int): Boolean? {
        // Null when the message or its status is missing; otherwise any nonzero status counts, so
        // status 2 gives true and status 0 gives false.
        return NetworkRepository.getBoxMessage(macA, eventId)?.status?.let { it != 0 }
    }

    override fun createBoxMessage(
        macA: String,
        messageId: Int?,
        eventId: Int?,
        priority: Int?,
        message: String?,
        url: String?,
        time: Date?,
        date: Date?
    ): BoxMessage {
        return de.zalriza.android.one.database.models.BoxMessage(macA, messageId, eventId, priority, message, url, time, date)
    }

    override fun createErrorMessage(
        macA: String,
        errorCode: Int,
        eventId: Int,
        deviceName: String,
        boxTimestamp: Date
    ): BoxMessage {
        // The box's own timestamp is kept alongside a second date taken from the device clock at
        // creation.
        return de.zalriza.android.one.database.models.BoxMessage(macA, errorCode, eventId, deviceName, boxTimestamp, Date())
    }

    override fun deleteBoxData(macA: String) {
        CallRepository.deleteCallsByMac(macA)
    }

    /**
     * The call id is checked together with the box MAC, so the same id stored for another box does
     * not count.
     */
    override fun isCallStored(callId: Long, macA: String): Boolean {
        return CallRepository.hasCallWithMac(callId, macA)
    }

    override fun saveCall(call: Call) = CallRepository.insertCall(call)

    override fun getWidgetWifis(): List<WidgetWifi> {
        return ModelStore.loadAll(de.zalriza.android.one.database.models.WidgetWifi::class.java)
    }

    override fun getThermostatEvents(maca: String): List<SmartHomeEventThermostat> {
        return SmartHomeDatabaseHelper.getThermostatEvents(maca)
    }

    override fun getNasCredentials(): NasCredentials = NASCredentials()

    override fun createNasUploadEvent(
        uploadFolder: String,
        macA: String,
        timestamp: Long,
        files: List<String>
    ): NasUploadEvent {
        return de.zalriza.android.one.database.models.NasUploadEvent(
            uploadFolder = uploadFolder,
            macA = macA,
            timestamp = Date(timestamp),
            files = files
        )
    }

    /**
     * Both conditions must hold; any exception thrown while reading them is treated as an invalid
     * client.
     */
    override fun isClientValid(client: FritzBoxClient): Boolean {
        return try {
            client.isReachable && !client.isStale
        } catch (ex: Exception) {
            false
        }
    }

    override fun getNasUploadEvents(macA: String): List<NasUploadEvent> {
        return NasUploadRepository.getNasUploadEvents(macA)
    }

    override fun removeWidget(widgetId: Int) {
        NetworkRepository.deleteWidget(widgetId)
    }

    override fun createRootCredentials(
        macA: String,
        userName: String,
        password: String,
        hasInternetPermission: Boolean,
    ): RootCredentials {
        // Username and password are wrapped in SecureString before being stored in the model.
        return de.zalriza.android.one.database.models.RootCredentials(
            usernameField = de.zalriza.android.one.database.models.SecureString(userName),
            passwordField = de.zalriza.android.one.database.models.SecureString(password),
        ).apply {
            setMacA(macA)
            setHasInternetPermission(hasInternetPermission)
        }
    }

    override fun hasRootCredentials(
        macA: String,
        userName: String,
        password: String,
        hasInternetPermission: Boolean,
    ): Boolean {
        // Builds unsaved credentials from the arguments rather than looking anything up, so only
        // userName and password affect the result: ("admin", "") gives false, ("admin", "x") gives
        // true.
        val credentials = createRootCredentials(macA, userName, password, hasInternetPermission)
        return credentials.username.isNotEmpty() && credentials.password.isNotEmpty()
    }

    override fun removeOldEvents(macA: String, timestamp: Long) {
        // Stores the timestamp as the box-reached time for this MAC; no events are deleted here.
        NetworkRepository.saveBoxReachedTime(macA, timestamp)
    }

    override fun saveWifi(bssid: String, ssid: String) {
        NetworkRepository.storeHomeNetworkSsid(bssid, ssid)
    }

    override fun updateBoxData(telbeVia: TelbeVia, data: SubnetInfo): SubnetInfo {
        // Requires the database RemoteAccess class; the box MAC is set on it before saving so the
        // stored row is tied to this box.
        val access = data.remoteAccess as de.zalriza.android.one.database.models.RemoteAccess
        access.setMacA(telbeVia.macA)
        ModelStore.save(access)
        // The passed data is returned as is; only its remote-access part was written.
        return data
    }

    override fun createCertificateFingerprint(
        certificateFingerprint: Fingerprint,
        publicKeyFingerprint: Fingerprint
    ): CertificateFingerprint {
        // The first constructor argument is passed as null, and both fingerprints are stored in
        // their toString form.
        return de.zalriza.android.one.database.models.CertificateFingerprint(
            null,
            certificateFingerprint.toString(),
            publicKeyFingerprint.toString()
        )
    }

    override fun createCloudMessage(macA: String, eventId: Int, json: String, timestamp: Long): CloudMessage {
        return de.zalriza.android.one.database.models.CloudMessage(macA, eventId, json, timestamp)
    }

    override fun createNetworkDeviceEvent(networkDevice: NetworkDevice): HomeNetworkNewDeviceEvent {
        return de.zalriza.android.one.database.models.HomeNetworkNewDeviceEvent(
            displayNameField = networkDevice.name,
            identifier = networkDevice.uid.ifEmpty { Calendar.getInstance().time.toString() },
            modelName = networkDevice.modelName,
            timestamp = Calendar.getInstance().time,
            isGuest = networkDevice.isGuest
        )
    }

    /**
     * The device must be the database SmartHomeDevice class; the event takes its MAC, name,
     * identifier and product name, and isGuest is left at its default.
     */
    override fun createSmartHomeNewDeviceEvent(smartHomeDevice: SmartHomeDevice, time: Date): HomeNetworkNewDeviceEvent {
        val device = smartHomeDevice as de.zalriza.android.one.database.models.SmartHomeDevice
        return de.zalriza.android.one.database.models.HomeNetworkNewDeviceEvent(
            macA = device.macA,
            displayNameField = device.name,
            identifier = device.getIdentifier(),
            modelName = device.productName,
            timestamp = time
        )
    }

    override fun getCloudMessages(macA: String): List<CloudMessage> {
        return NetworkRepository.getCloudMessages(macA)
    }

    override fun migrateBox(
        sourceBoxMacA: String,
        targetBoxMacA: String,
        onBoxMigrationSuccess: () -> Unit,
        onBoxMigrationError: (throwable: Throwable) -> Unit,
    ) {
        // The lambdas are wrapped in BoxMigrationCallback; when each runs depends on
        // BoxMigrationHelper.
        BoxMigrationHelper.migrate(
            sourceBoxMacA, targetBoxMacA, BoxMigrationCallback(
                onBoxMigrationSuccess,
                onBoxMigrationError
            )
        )
    }

}
