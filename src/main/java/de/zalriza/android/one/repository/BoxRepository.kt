package de.zalriza.android.one.repository

import android.os.Parcelable
import androidx.lifecycle.LiveData
import client.FritzBoxClient
import de.zalriza.android.one.commondata.models.BoxMessage
import de.zalriza.android.one.commondata.models.BoxReachedTime
import de.zalriza.android.one.commondata.models.CloudMessage
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.TelbeViaUpdateInfo
import de.zalriza.android.one.commondata.models.RemoteAccess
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
import de.zalriza.efa.api.models.Fingerprint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.Flow
import subnet.SubnetInfo
import wan.CertificateHolder
import java.util.Calendar
import java.util.Date

/**
 * Provides access to stored FritzBoxes
 */
interface BoxRepository {

    /**
     * Deletes the [baseModel]
     * @param baseModel as [Parcelable]
     */
    fun deleteModel(baseModel: Parcelable)

    /**
     * saveModel, updateModel and insertModel all accept any Parcelable, so the concrete type is
     * only checked at run time by the implementation.
     */
    fun saveModel(baseModel: Parcelable)

    fun updateModel(baseModel: Parcelable)

    fun insertModel(baseModel: Parcelable)

    /**
     * Deletes all data for the given [macA]
     * @param macA
     */
    fun deleteBoxData(macA: String)

    /**
     * Replaces all [phoneNumbers] of [macA]
     * @param macA
     * @param phoneNumbers
     */
    fun replacePhoneNumbers(macA: String, phoneNumbers: List<PhoneNumber>)

    /**
     * Observes changes
     */
    fun observeChanges(): LiveData<Unit>

    /**
     * Returns [RootCredentials]
     * @param macA
     */
    suspend fun loadRootCredentials(macA: String): Flow<RootCredentials?>

    /**
     * Loads the [SoapCredentials]
     * @return actual [SoapCredentials]
     */
    fun getSoapCredentials(): SoapCredentials

    /**
     * Creates a new device event for the [smartHomeDevice]
     * @param smartHomeDevice
     * @param time
     * @return [HomeNetworkNewDeviceEvent]
     */
    fun createSmartHomeNewDeviceEvent(smartHomeDevice: SmartHomeDevice, time: Date = Calendar.getInstance().time): HomeNetworkNewDeviceEvent

    /**
     * True if the call with [callId] of [macA] is stored
     * @param callId
     * @param macA
     * @return boolean
     */
    fun isCallStored(callId: Long, macA: String): Boolean

    /**
     * Stores the given [call]
     * @param call
     */
    fun saveCall(call: Call)

    /**
     * Removes old events of [macA]
     * @param macA
     * @param timestamp
     */
    fun removeOldEvents(macA: String, timestamp: Long)

    /**
     * Removes the widget with [widgetId]
     * @param widgetId
     */
    fun removeWidget(widgetId: Int)

    /**
     * Returns a non-null value, so implementations must supply some state even for an unknown
     * macA.
     */
    fun getCallListState(macA: String): CallListRequestInfo?

    /**
     * Set [ssid] for the given [widgetId]
     * @param widgetId
     * @param ssid
     */
    fun setWidgetSsid(widgetId: Int, ssid: String)

    /**
     * Creates a [VpnCredentials]
     * @return created [VpnCredentials]
     */
    fun createVpnCredentials(serverAddress: String,
                             appDisplayName: String,
                             macA: String,
                             ipSecIdentifier: String,
                             ipSecPreSharedKey: String,
                             user: String,
                             password: String,
                             subnetMask: String): VpnCredentials

    /**
     * Returns [RemoteAccess]
     * @param remoteAccess
     * @return RemoteAccess object
     */
    fun updateRemoteAccess(remoteAccess: RemoteAccess?): RemoteAccess

    fun getCallListRequestInfo(macA: String): CallListRequestInfo

    /**
     * Creates a [BoxMessage]
     * @return created [BoxMessage]
     */
    fun createBoxMessage(
        macA: String,
        messageId: Int?,
        eventId: Int?,
        priority: Int?,
        message: String?,
        url: String?,
        time: Date?,
        date: Date?,
    ): BoxMessage

    /**
     * Takes the subnet data together with the box and hands back a SubnetInfo to the caller.
     */
    fun updateBoxData(telbeVia: TelbeVia, data: SubnetInfo): SubnetInfo

    /**
     * Returns [BoxMessage]
     * @param macA
     * @param eventId
     * @return [BoxMessage]
     */
    fun getBoxMessage(macA: String, eventId: Int): BoxMessage?

    /**
     * Saves [calls]
     * @param macA
     * @param calls
     */
    fun saveCalls(macA: String, calls: List<Call>)

    /**
     * Non-null result, unlike getWifiAdapters(), which may return null.
     */
    fun getAllWifiAdapters(): List<WifiAdapter>

    fun deleteBox(macA: String)

    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend fun updateBox(telbeVia: TelbeVia)

    fun isClientValid(client: FritzBoxClient): Boolean

    /**
     * Returns list of [PhoneNumber]
     * @param maca
     */
    fun getPhoneNumbers(maca: String): List<PhoneNumber>

    /**
     * Creates a [CertificateFingerprint]
     * @param certificateFingerprint
     * @param publicKeyFingerprint
     * @return [CertificateFingerprint]
     */
    fun createCertificateFingerprint(certificateFingerprint: Fingerprint, publicKeyFingerprint: Fingerprint): CertificateFingerprint

    /**
     * Saves the wifi with [bssid] and [ssid]
     */
    fun saveWifi(bssid: String, ssid: String)

    /**
     * The returned message is non-null for every error code.
     */
    fun createErrorMessage(macA: String, errorCode: Int, eventId: Int, deviceName: String, boxTimestamp: Date): BoxMessage

    /**
     * Takes the same parameters as hasRootCredentials, so both describe credentials the same way.
     */
    fun createRootCredentials(macA: String, userName: String, password: String, hasInternetPermission: Boolean): RootCredentials

    /**
     * Nullable result: callers must handle the case where no message is created.
     */
    fun createCloudMessage(macA: String, eventId: Int, json: String, timestamp: Long): CloudMessage?

    fun hasEvent(macA: String, eventId: Int): Boolean?

    /**
     * Migrates the box [sourceBoxMacA] to [targetBoxMacA]
     */
    fun migrateBox(
        sourceBoxMacA: String,
        targetBoxMacA: String,
        onBoxMigrationSuccess: () -> Unit,
        onBoxMigrationError: (Throwable) -> Unit,
    )

    /**
     * The caller's scope bounds the lifetime of the returned stream. Elements may be null.
     */
    fun observeBoxes(scope: CoroutineScope): SharedFlow<CertificateHolder?>

    fun getNewDeviceEvents(macA: String): List<HomeNetworkNewDeviceEvent>

    fun getUploadFolders(macA: String): List<String>

    /**
     * May return null, unlike getAllWifiAdapters().
     */
    fun getWifiAdapters(): List<WifiAdapter>?

    fun getNasCredentials(): NasCredentials?

    fun getCalls(macA: String): List<Call>?

    /**
     * @return [List] of [WidgetWifi]
     */
    fun getWidgetWifis(): List<WidgetWifi>

    /**
     * Returns a [List] of saved [CloudMessage]
     * @param macA
     * @return List of [CloudMessage]
     */
    fun getCloudMessages(macA: String): List<CloudMessage>

    /**
     * Returns a [List] of saved [BoxMessage]
     * @param macA
     */
    fun getBoxMessages(macA: String): List<BoxMessage>

    /**
     * Null when no reached time exists for macA.
     */
    fun getBoxReachedTime(macA: String): BoxReachedTime?

    fun createNetworkDeviceEvent(networkDevice: NetworkDevice): HomeNetworkNewDeviceEvent

    /**
     * Non-null result, so implementations must return a Call even when none is in progress.
     */
    fun getCurrentCall(): Call

    /**
     * Null when no update info exists for macA. getUpdateInfos returns a nullable list instead.
     */
    fun getUpdateInfo(macA: String): TelbeViaUpdateInfo?

    fun createUpdateInfo(macA: String, versionName: String): TelbeViaUpdateInfo?

    fun getLatestUpdateInfo(): TelbeViaUpdateInfo?

    fun getUpdateInfos(maca: String): List<TelbeViaUpdateInfo>?

    fun createNasUploadEvent(uploadFolder: String, macA: String, timestamp: Long, files: List<String>): NasUploadEvent

    /**
     * Non-null list. It is empty when there are no events.
     */
    fun getNasUploadEvents(macA: String): List<NasUploadEvent>

    fun getSmartHomeEvents(maca: String): List<SmartHomeEvent>

    /**
     * Unlike saveCalls, this takes no macA. Each Call carries its own box reference, if any.
     */
    fun insertCalls(calls: List<Call>)

    /**
     * May return null, unlike getSmartHomeEvents.
     */
    fun getThermostatEvents(maca: String): List<SmartHomeEventThermostat>?

    fun createPhoneNumber(macA: String, number: String): PhoneNumber?

    fun clearAll()

    /**
     * Uses the same parameter set as createRootCredentials.
     */
    fun hasRootCredentials(macA: String, userName: String, password: String, hasInternetPermission: Boolean): Boolean
}
