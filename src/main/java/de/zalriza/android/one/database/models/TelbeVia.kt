/*
 * Models one box as a DBFlow row that can also be passed between Android components as a
 * Parcelable and used through the shared TelbeVia interface. The constructor parameters hold the
 * state that writeToParcel and the Creator round-trip in one fixed order. The plain var properties
 * in the body hold running-app state that is neither parcelled nor compared. Interface properties
 * map onto the stored fields: the MAC is normalized on each read, WAN data is rebuilt into a
 * WanProperties, and remote access is reached through the SOAP credentials. The credential and
 * storage setters stamp the box's MAC into the models they receive, so the MAC has to be known
 * before they run.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.RemoteAccess
import de.zalriza.android.one.commondata.models.nas.NasCredentials
import de.zalriza.android.one.commondata.models.network.RootCredentials
import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import app.network4.ConnectionMedium
import app.network4.LinkState
import app.util.mac.normalizeMacAddress
import wan.WanProperties
import java.net.URI

class TelbeVia(
    @JvmField var macAddressField: String? = null,
    name: String = "",
    model: String = "",
    private var isMeshProduct: Boolean? = false,
    private var originModelName: String? = null,
    private var udn: String? = null,
    private var fritzOsVersion: String? = null,
    @JvmField var fritzOsRevision: String? = null,
    @JvmField var uriField: URI? = null,
    private var appId: String? = null,
    private var appDisplayName: String = "",
    private var isSmartHomeAvailable: Boolean = false,
    private var lastTelbeViaUpdateCheck: Long = 0L,
    @JvmField var isAppAvmAddressRegistered: Boolean = false,
    @JvmField var boxAcmSenderIdField: SecureString? = null,
    @JvmField var acmEncryptionKeyField: SecureString? = null,
    private var isHasLoadedSmartHome: Boolean = false,
    private var isHasLoadedTimeline: Boolean = false,
    @JvmField var isAccessibleFromRemoteField: Boolean = false,
    private var isAutoVpnActive: Boolean = false,
    private var isVpnPfsActive: Boolean = false,
    private var cryptCheck: SecureString? = SecureString("TelbeVia"),
    private var isHideActivateRemoteNasTeaser: Boolean = false,
    private var isRemindActivateRemoteNas: Boolean = false,
    private var voipAreaCode: String? = null,
    private var lastAcmTimestamp: Long = 0L,
    private var lastTriggerTimestamp: Long = 0L,
    private var isMeshed: Boolean = false,
    private var isDSliteEnabled: Boolean? = false,
    private var apiDescriptionCache: String? = null,
    @JvmField var wanLinkType: ConnectionMedium? = null,
    @JvmField var wanLinkState: LinkState? = null,
    @JvmField var wanBitrateDownstream: Long? = null,
    @JvmField var wanBitrateUpstream: Long? = null,
    @JvmField var wanActiveProvider: String? = null,
    private var nasCredentialsField: NASCredentials? = null,
    @JvmField var vpnCredentialsField: VpnCredentials? = null,
    @JvmField var soapCredentialsField: SoapCredentials? = null,
    private var guestWifiInfo: GuestWifiInfo? = null,
    @JvmField var storageInfoField: StorageInfo? = null,
    private var bssidList: MutableList<String> = ArrayList(),
    @JvmField var certificateFingerprintField: CertificateFingerprint? = null,
    private var isFriendlyNameSupported: Boolean? = false,
    @Transient
    private var rootCredentialsField: RootCredentials? = null
) : BaseModel(), de.zalriza.android.one.commondata.models.TelbeVia {

    // Starts as the constructor's name argument. equals, hashCode and the parcel all use this
    // property, not the parameter.
    override var name: String = name

    // Nullable here although the constructor takes a non-null String. writeToParcel turns a null
    // model into "", so it comes back from a parcel as "", not null.
    override var model: String? = model

    // Throws NullPointerException while macAddressField is null. toString, clearAcmData and the
    // credential and storage setters read it, so the MAC must be set before any of them is used.
    override val macA: String
        get() = macAddressField!!.normalizeMacAddress()

    // Stores the normalized MAC in macAddressField, then passes the argument on unchanged to the
    // NAS and SOAP credentials. The VPN credentials, storage, guest Wi-Fi and certificate
    // fingerprint are not updated here.
    fun setMacA(macA: String) {
        macAddressField = macA.normalizeMacAddress()
        updateMacA(nasCredentialsField, macA)
        updateMacA(soapCredentialsField, macA)
    }

    // Reading goes through macA, so it is always the normalized form and throws while no MAC is
    // set. Writing goes through setMacA, so the credentials follow.
    override var label: String
        get() = macA
        set(value) {
            setMacA(value)
        }

    // Unlike setMacA, this setter stores the value as given and does not normalize it or update
    // the credentials. macA still normalizes it on the next read.
    override var macAddress: String?
        get() = macAddressField
        set(value) {
            macAddressField = value
        }

    // Throws while uriField is null. host, port and setIp all go through this getter, while
    // localIpv4 reads uriField directly and returns "" instead.
    override var uri: URI
        get() = uriField!!
        set(value) {
            uriField = value
        }

    override val host: String
        get() = uri.host

    override val displayHost: String
        get() = host

    // java.net.URI reports -1 when the URI has no explicit port.
    override val port: Int
        get() = uri.port

    // The storage's mounted state (the NAS checks and the box data update read it under this name).
    override val isSecure: Boolean
        get() = isStorageMounted()

    // Reads the same host as host, but yields "" when no URI is set instead of throwing.
    override val localIpv4: String
        get() = uriField?.host ?: ""

    // Rebuilds the URI with the seven-argument java.net.URI constructor. Only the host is swapped;
    // scheme, user info, port, path, query and fragment are copied from the current URI. That
    // constructor can throw URISyntaxException for a host it cannot accept.
    override fun setIp(newIp: String) {
        uri = URI(uri.scheme, uri.userInfo, newIp, uri.port, uri.path, uri.query, uri.fragment)
    }

    // Maps a null version to "". getFritzOsVersion below returns the raw nullable value.
    override var firmwareVersion: String
        get() = fritzOsVersion ?: ""
        set(value) {
            fritzOsVersion = value
        }

    fun getFritzOsVersion(): String? = fritzOsVersion

    fun setFritzOsVersion(fritzOsVersion: String?) {
        this.fritzOsVersion = fritzOsVersion
    }

    // The box's BSSIDs; the live list, not a copy, so callers that change it change this box.
    override val macAddresses: List<String>
        get() = bssidList

    // Returns the live list, like macAddresses. setBssidList replaces the reference, so lists
    // handed out earlier no longer belong to this box.
    fun getBssidList(): MutableList<String> = bssidList

    fun setBssidList(bssidList: MutableList<String>) {
        this.bssidList = bssidList
    }

    // Appends without checking for duplicates, so adding the same BSSID twice leaves two entries.
    // Order is kept, and equals depends on it.
    fun addBssid(bssid: String) {
        bssidList.add(bssid)
    }

    // Adds to the list rather than replacing it, despite the singular setter name.
    override fun setBssid(bssid: String) {
        addBssid(bssid)
    }

    // State of the running app, not stored with the box.
    override var lastUpdated: Long = 0L
    // These properties take no part in equals, hashCode, toString or the parcel, so a copy made
    // from a parcel starts with these defaults.
    override var isOnline: Boolean = false
    override var isUpdateAvailable: Boolean = false
    override var isLoggedIn: Boolean = false
    override var isDefault: Boolean = false
    override var isSyncEnabled: Boolean = false
    override var isPaired: Boolean = false

    // Whether the box is reachable from remote (its remote access is active): stored in the
    // accessable_from_remote column, so that a box read back from the database keeps it.
    override var isActive: Boolean
        get() = isAccessibleFromRemoteField
        set(value) {
            isAccessibleFromRemoteField = value
        }
    // Also running-app state: like the block above, none of these is parcelled or compared.
    override var isVpnEnabled: Boolean = false
    override var remoteEnabled: Boolean? = null
    override var certificateValid: Boolean? = null
    override var remoteHost: String? = null
    override var ipv6Address: String? = null
    override var vpnHost: String? = null
    override var branoLiaDomain: String? = null
    override var deviceName: String? = null

    // null when there are no SOAP credentials or they carry no remote access, not false.
    override val ddnsEnabled: Boolean?
        get() = remoteAccess?.isDdnsEnabled

    // Does nothing when remoteAccess is null, so a DDNS host set before the SOAP credentials exist
    // is dropped.
    override fun setDdnsHost(ddnsHost: String) {
        remoteAccess?.ddnsHost = ddnsHost
    }

    override val isMeshEnabled: Boolean
        get() = isMeshed

    // Delegates to DBFlow's BaseModel.save(), which writes this row.
    override fun sync() {
        save()
    }

    // Only flips the stored remote-reachable flag in memory. Nothing is saved until sync() runs,
    // and no connection is touched.
    override fun disconnect() {
        isActive = false
    }

    override fun reconnect() {
        isActive = true
    }

    override var rootCredentials: RootCredentials?
        get() = rootCredentialsField
        set(rootCredentials) {
            this.rootCredentialsField = rootCredentials
        }

    // The getter hands out this package's SoapCredentials under the shared interface type.
    override var soapCredentials: de.zalriza.android.one.commondata.models.network.SoapCredentials?
        get() = soapCredentialsField
        set(soapCredentials) {
            // A null argument leaves the current SOAP credentials in place; this setter cannot
            // clear them.
            if (soapCredentials != null) {
                // Any other implementation of the interface fails this cast with
                // ClassCastException. After the cast, the box's MAC is copied into the
                // credentials, which needs macAddressField to be set.
                val credentials = soapCredentials as SoapCredentials
                this.soapCredentialsField = credentials
                credentials.setMacA(macA)
            }
        }

    // Unlike the SOAP setter, null is accepted here and clears the field. resetVpnCredentials
    // relies on that.
    override var vpnCredentials: de.zalriza.android.one.commondata.models.vpn.VpnCredentials?
        get() = vpnCredentialsField
        set(credentials) {
            vpnCredentialsField = credentials as VpnCredentials?
        }

    override var nasCredentials: NasCredentials?
        get() = nasCredentialsField
        set(nasCredentials) {
            // null clears the field. A non-null value must be this package's NASCredentials and
            // gets the box's MAC stamped in.
            val credentials = nasCredentials as NASCredentials?
            nasCredentialsField = credentials
            credentials?.setMacA(macA)
        }

    // Same field as nasCredentials, but typed as this package's NASCredentials.
    fun getNasCredentials2(): NASCredentials? = nasCredentialsField
    // Unlike the nasCredentials setter, this one does not stamp the MAC into the credentials.
    fun setNasCredentials2(credentials: NASCredentials?) {
        nasCredentialsField = credentials
    }

    // Remote access lives inside the SOAP credentials, so everything derived from it (ddnsEnabled,
    // isAccessibleFromRemote, isRemoteAccessActive) is empty or false without them.
    override val remoteAccess: RemoteAccess?
        get() = soapCredentialsField?.remoteAccessField

    // null clears the storage. A non-null value must be this package's StorageInfo and gets the
    // normalized MAC set on it.
    override var storageInfo: de.zalriza.android.one.commondata.models.nas.StorageInfo?
        get() = storageInfoField
        set(storageInfo) {
            this.storageInfoField = storageInfo as StorageInfo?
            this.storageInfoField?.setMacAddress(macA)
        }

    // Each helper falls back to 0 or false when no storage info is present.
    fun getStorageTotalCapacity(): Int = storageInfoField?.totalCapacity ?: 0
    fun isStorageMounted(): Boolean = storageInfoField?.isMounted ?: false
    fun isStorageEnabled(): Boolean = storageInfoField?.isAvailable ?: false

    override var certificateFingerprint: de.zalriza.android.one.commondata.models.network.CertificateFingerprint?
        get() = certificateFingerprintField
        set(certificateFingerprint) {
            // A null argument is ignored, so an existing fingerprint cannot be cleared through
            // this setter.
            if (certificateFingerprint == null) return
            val fingerprint = certificateFingerprint as CertificateFingerprint
            // An empty fingerprint is filled with the box's normalized MAC before it is stored.
            // This changes the object passed in, not a copy.
            if (fingerprint.fingerprint.isEmpty()) fingerprint.fingerprint = macA
            this.certificateFingerprintField = fingerprint
        }

    // Builds a new WanProperties from the five wan* fields on each read. Changing the returned
    // object does not change this box; a set value overwrites all five fields, nulls included.
    override var pushSettings: WanProperties
        get() = getWanProperties()
        set(value) {
            setWanProperties(value)
        }

    // Creates a new object on every call from the five wan* fields, in constructor order.
    fun getWanProperties(): WanProperties {
        return WanProperties(
            wanLinkType,
            wanLinkState,
            wanBitrateDownstream,
            wanBitrateUpstream,
            wanActiveProvider
        )
    }

    fun setWanProperties(value: WanProperties) {
        wanLinkType = value.wanLinkType
        wanLinkState = value.wanLinkState
        wanBitrateDownstream = value.wanBitrateDownstream
        wanBitrateUpstream = value.wanBitrateUpstream
        // The WanProperties name for this value differs from the field name: wanActiveProviderName
        // lands in wanActiveProvider.
        wanActiveProvider = value.wanActiveProviderName
    }

    // Always returns a non-null String, which hasAcmCredentials tests for emptiness.
    fun getAcmEncryptionKey(): String = SecureString.safeToString(acmEncryptionKeyField)

    // Wraps the value in a new SecureString on each call.
    fun setAcmEncryptionKey(acmEncryptionKey: String) {
        this.acmEncryptionKeyField = SecureString(acmEncryptionKey)
    }

    fun getBoxAcmSenderId(): String = SecureString.safeToString(boxAcmSenderIdField)

    // Wraps even a null argument, so the field never becomes null through this setter. Only
    // clearAcmData sets it to null.
    fun setBoxAcmSenderId(boxAcmSenderId: String?) {
        this.boxAcmSenderIdField = SecureString(boxAcmSenderId)
    }

    // True only when both the sender id and the encryption key read back as non-empty strings.
    fun hasAcmCredentials(): Boolean {
        return (getBoxAcmSenderId().isNotEmpty() && getAcmEncryptionKey().length > 0)
    }

    // Same test as hasAcmCredentials.
    fun isAcmConfigured(): Boolean {
        return (getBoxAcmSenderId().isNotEmpty() && getAcmEncryptionKey().length > 0)
    }

    // Drops both ACM secrets in memory only. The row keeps them until the box is saved again.
    fun clearAcmData() {
        Logger.logMessage("Clearing ACM data for TelbeVia $macA")
        acmEncryptionKeyField = null
        boxAcmSenderIdField = null
    }

    fun getAppId(): String? = appId
    fun setAppId(appId: String?) {
        this.appId = appId
    }

    fun getAppDisplayName(): String = appDisplayName
    fun setAppDisplayName(appDisplayName: String) {
        this.appDisplayName = appDisplayName
    }

    fun getVoipAreaCode(): String? = voipAreaCode
    fun setVoipAreaCode(voipAreaCode: String?) {
        this.voipAreaCode = voipAreaCode
    }

    fun getLastTriggerTimestamp(): Long = lastTriggerTimestamp
    fun setLastTriggerTimestamp(lastTriggerTimestamp: Long) {
        this.lastTriggerTimestamp = lastTriggerTimestamp
    }

    fun getUdn(): String? = udn
    fun setUdn(udn: String?) {
        this.udn = udn
    }

    fun getOriginModelName(): String? = originModelName
    fun setOriginModelName(originModelName: String?) {
        this.originModelName = originModelName
    }

    // "" when there are no VPN credentials.
    fun getVpnNetmask(): String = vpnCredentialsField?.netmask ?: ""

    // Both clear methods act on the existing VPN credentials object and do nothing when there is
    // none. resetVpnCredentials instead drops the reference.
    fun clearVpnNetmask() {
        vpnCredentialsField?.clearNetmask()
    }

    fun clearVpnCredentials() {
        vpnCredentialsField?.clearCredentials()
    }

    fun resetVpnCredentials() {
        Logger.logTagged("TelbeVia", "TelbeVia reset VPN Credentials")
        // Goes through the vpnCredentials setter, whose nullable cast lets null through. No
        // database row is deleted here.
        vpnCredentials = null
    }

    /**
     * Deletes this box's row and the rows of its credentials, storage, guest Wi-Fi and certificate
     * fingerprint, all on the given wrapper. The VPN credentials are not touched here.
     */
    fun deleteRelatedRows(wrapper: DatabaseWrapper) {
        // Every delete is null-safe, so missing nested models are skipped. The box's own row is
        // deleted last.
        nasCredentialsField?.delete(wrapper)
        // The remote access row is reached through the SOAP credentials, so it is deleted in the
        // same pass as they are.
        soapCredentialsField?.remoteAccessField?.delete(wrapper)
        soapCredentialsField?.delete(wrapper)
        guestWifiInfo?.delete(wrapper)
        storageInfoField?.delete(wrapper)
        certificateFingerprintField?.delete(wrapper)
        delete(wrapper)
    }

    fun isHideActivateRemoteNasTeaser(): Boolean = isHideActivateRemoteNasTeaser
    fun setHideActivateRemoteNasTeaser(isHideActivateRemoteNasTeaser: Boolean) {
        this.isHideActivateRemoteNasTeaser = isHideActivateRemoteNasTeaser
    }

    fun getLastTelbeViaUpdateCheck(): Long = lastTelbeViaUpdateCheck
    fun setLastTelbeViaUpdateCheck(lastTelbeViaUpdateCheck: Long) {
        this.lastTelbeViaUpdateCheck = lastTelbeViaUpdateCheck
    }

    // Reads the remote access state from the SOAP credentials, not isAccessibleFromRemoteField. It
    // is false when either is missing.
    fun isAccessibleFromRemote(): Boolean = remoteAccess?.isActive ?: false

    // Only the stored field changes here (isActive reads it); isAccessibleFromRemote() does not.
    fun setAccessibleFromRemote(isAccessibleFromRemote: Boolean) {
        this.isAccessibleFromRemoteField = isAccessibleFromRemote
    }

    // Same expression as isAccessibleFromRemote.
    fun isRemoteAccessActive(): Boolean = remoteAccess?.isActive ?: false

    fun isVpnPfsActive(): Boolean = isVpnPfsActive
    fun setVpnPfsActive(isVpnPfsActive: Boolean) {
        this.isVpnPfsActive = isVpnPfsActive
    }

    fun isHasLoadedSmartHome(): Boolean = isHasLoadedSmartHome
    fun setHasLoadedSmartHome(isHasLoadedSmartHome: Boolean) {
        this.isHasLoadedSmartHome = isHasLoadedSmartHome
    }

    fun isHasLoadedTimeline(): Boolean = isHasLoadedTimeline
    fun setHasLoadedTimeline(isHasLoadedTimeline: Boolean) {
        this.isHasLoadedTimeline = isHasLoadedTimeline
    }

    fun getLastAcmTimestamp(): Long = lastAcmTimestamp
    fun setLastAcmTimestamp(lastAcmTimestamp: Long) {
        this.lastAcmTimestamp = lastAcmTimestamp
    }

    // Three states: null, true or false. The parcel keeps null apart from false with a presence
    // flag.
    fun isMeshProduct(): Boolean? = isMeshProduct
    fun setMeshProduct(isMeshProduct: Boolean?) {
        this.isMeshProduct = isMeshProduct
    }

    // Backs the interface property isMeshEnabled.
    fun isMeshed(): Boolean = isMeshed
    fun setMeshed(isMeshed: Boolean) {
        this.isMeshed = isMeshed
    }

    fun isDSliteEnabled(): Boolean? = isDSliteEnabled
    fun setDSliteEnabled(isDSliteEnabled: Boolean?) {
        this.isDSliteEnabled = isDSliteEnabled
    }

    fun isFriendlyNameSupported(): Boolean? = isFriendlyNameSupported
    fun setFriendlyNameSupported(isFriendlyNameSupported: Boolean?) {
        this.isFriendlyNameSupported = isFriendlyNameSupported
    }

    // Unlike the credential setters, this one does not stamp the MAC into the guest Wi-Fi info.
    fun getGuestWifiInfo(): GuestWifiInfo? = guestWifiInfo
    fun setGuestWifiInfo(guestWifiInfo: GuestWifiInfo?) {
        this.guestWifiInfo = guestWifiInfo
    }

    fun getApiDescriptionCache(): String? = apiDescriptionCache
    fun setApiDescriptionCache(apiDescriptionCache: String?) {
        this.apiDescriptionCache = apiDescriptionCache
    }

    fun isSmartHomeAvailable(): Boolean = isSmartHomeAvailable
    fun setSmartHomeAvailable(smartHomeAvailable: Boolean) {
        isSmartHomeAvailable = smartHomeAvailable
    }

    // Defaults to a SecureString built in the constructor when none is passed. It is compared in
    // equals, parcelled behind a presence flag and printed as SECRET.
    fun getCryptCheck(): SecureString? = cryptCheck
    fun setCryptCheck(cryptCheck: SecureString?) {
        this.cryptCheck = cryptCheck
    }

    fun isAutoVpnActive(): Boolean = isAutoVpnActive
    fun setAutoVpnActive(autoVpnActive: Boolean) {
        isAutoVpnActive = autoVpnActive
    }

    fun isRemindActivateRemoteNas(): Boolean = isRemindActivateRemoteNas
    fun setRemindActivateRemoteNas(remindActivateRemoteNas: Boolean) {
        isRemindActivateRemoteNas = remindActivateRemoteNas
    }

    // Checks identity first, then requires the same class, then compares each constructor-backed
    // field with ==, so nested models use their own equals. The running-app properties are
    // ignored.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is TelbeVia) {
            return false
        }

        // Compares the raw stored strings, not macA, so two different spellings of the same MAC
        // make the boxes unequal.
        if (macAddressField != other.macAddressField) return false
        if (name != other.name) return false
        if (model != other.model) return false
        if (isMeshProduct != other.isMeshProduct) return false
        if (originModelName != other.originModelName) return false
        if (udn != other.udn) return false
        if (fritzOsVersion != other.fritzOsVersion) return false
        if (fritzOsRevision != other.fritzOsRevision) return false
        if (uriField != other.uriField) return false
        if (appId != other.appId) return false
        if (appDisplayName != other.appDisplayName) return false
        if (isSmartHomeAvailable != other.isSmartHomeAvailable) return false
        if (lastTelbeViaUpdateCheck != other.lastTelbeViaUpdateCheck) return false
        if (isAppAvmAddressRegistered != other.isAppAvmAddressRegistered) return false
        if (boxAcmSenderIdField != other.boxAcmSenderIdField) return false
        if (acmEncryptionKeyField != other.acmEncryptionKeyField) return false
        if (isHasLoadedSmartHome != other.isHasLoadedSmartHome) return false
        if (isHasLoadedTimeline != other.isHasLoadedTimeline) return false
        if (isAccessibleFromRemoteField != other.isAccessibleFromRemoteField) return false
        if (isAutoVpnActive != other.isAutoVpnActive) return false
        if (isVpnPfsActive != other.isVpnPfsActive) return false
        if (cryptCheck != other.cryptCheck) return false
        if (isHideActivateRemoteNasTeaser != other.isHideActivateRemoteNasTeaser) return false
        if (isRemindActivateRemoteNas != other.isRemindActivateRemoteNas) return false
        if (voipAreaCode != other.voipAreaCode) return false
        if (lastAcmTimestamp != other.lastAcmTimestamp) return false
        if (lastTriggerTimestamp != other.lastTriggerTimestamp) return false
        if (isMeshed != other.isMeshed) return false
        if (isDSliteEnabled != other.isDSliteEnabled) return false
        if (apiDescriptionCache != other.apiDescriptionCache) return false
        if (wanLinkType != other.wanLinkType) return false
        if (wanLinkState != other.wanLinkState) return false
        if (wanBitrateDownstream != other.wanBitrateDownstream) return false
        if (wanBitrateUpstream != other.wanBitrateUpstream) return false
        if (wanActiveProvider != other.wanActiveProvider) return false
        if (nasCredentialsField != other.nasCredentialsField) return false
        if (vpnCredentialsField != other.vpnCredentialsField) return false
        if (soapCredentialsField != other.soapCredentialsField) return false
        if (guestWifiInfo != other.guestWifiInfo) return false
        if (storageInfoField != other.storageInfoField) return false
        // List equality, so the same BSSIDs in a different order are unequal.
        if (bssidList != other.bssidList) return false
        if (certificateFingerprintField != other.certificateFingerprintField) return false
        if (isFriendlyNameSupported != other.isFriendlyNameSupported) return false
        // Compared even though it is @Transient.
        if (rootCredentialsField != other.rootCredentialsField) return false

        return true
    }

    // Covers the same fields in the same order as equals, so equal boxes get equal hashes. A null
    // field adds 0 before the multiply by 31. Example: null MAC and empty name give 0, then 31 * 0
    // + "".hashCode() = 0.
    override fun hashCode(): Int {
        var result = macAddressField?.hashCode() ?: 0
        result = 31 * result + name.hashCode()
        result = 31 * result + (model?.hashCode() ?: 0)
        result = 31 * result + (isMeshProduct?.hashCode() ?: 0)
        result = 31 * result + (originModelName?.hashCode() ?: 0)
        result = 31 * result + (udn?.hashCode() ?: 0)
        result = 31 * result + (fritzOsVersion?.hashCode() ?: 0)
        result = 31 * result + (fritzOsRevision?.hashCode() ?: 0)
        result = 31 * result + (uriField?.hashCode() ?: 0)
        result = 31 * result + (appId?.hashCode() ?: 0)
        result = 31 * result + appDisplayName.hashCode()
        result = 31 * result + isSmartHomeAvailable.hashCode()
        result = 31 * result + lastTelbeViaUpdateCheck.hashCode()
        result = 31 * result + isAppAvmAddressRegistered.hashCode()
        result = 31 * result + (boxAcmSenderIdField?.hashCode() ?: 0)
        result = 31 * result + (acmEncryptionKeyField?.hashCode() ?: 0)
        result = 31 * result + isHasLoadedSmartHome.hashCode()
        result = 31 * result + isHasLoadedTimeline.hashCode()
        result = 31 * result + isAccessibleFromRemoteField.hashCode()
        result = 31 * result + isAutoVpnActive.hashCode()
        result = 31 * result + isVpnPfsActive.hashCode()
        result = 31 * result + (cryptCheck?.hashCode() ?: 0)
        result = 31 * result + isHideActivateRemoteNasTeaser.hashCode()
        result = 31 * result + isRemindActivateRemoteNas.hashCode()
        result = 31 * result + (voipAreaCode?.hashCode() ?: 0)
        result = 31 * result + lastAcmTimestamp.hashCode()
        result = 31 * result + lastTriggerTimestamp.hashCode()
        result = 31 * result + isMeshed.hashCode()
        result = 31 * result + (isDSliteEnabled?.hashCode() ?: 0)
        result = 31 * result + (apiDescriptionCache?.hashCode() ?: 0)
        result = 31 * result + (wanLinkType?.hashCode() ?: 0)
        result = 31 * result + (wanLinkState?.hashCode() ?: 0)
        result = 31 * result + (wanBitrateDownstream?.hashCode() ?: 0)
        result = 31 * result + (wanBitrateUpstream?.hashCode() ?: 0)
        result = 31 * result + (wanActiveProvider?.hashCode() ?: 0)
        result = 31 * result + (nasCredentialsField?.hashCode() ?: 0)
        result = 31 * result + (vpnCredentialsField?.hashCode() ?: 0)
        result = 31 * result + (soapCredentialsField?.hashCode() ?: 0)
        result = 31 * result + (guestWifiInfo?.hashCode() ?: 0)
        result = 31 * result + (storageInfoField?.hashCode() ?: 0)
        // Hashes the live list, so adding a BSSID changes the hash. Do not change the list while
        // the box is a key in a hash-based collection.
        result = 31 * result + bssidList.hashCode()
        result = 31 * result + (certificateFingerprintField?.hashCode() ?: 0)
        result = 31 * result + (isFriendlyNameSupported?.hashCode() ?: 0)
        result = 31 * result + (rootCredentialsField?.hashCode() ?: 0)
        return result
    }

    // Secrets are shown as SECRET; nested credentials appear through their own toString. Reads
    // macA, so it throws while the MAC is unset.
    override fun toString(): String {
        // isAccessibleFromRemote here shows the remote-access state from the SOAP credentials, not
        // the stored field. The VPN credentials are not printed.
        return "TelbeVia{macA='$macA', name='$name', model='$model'" +
            ", originModelName='$originModelName', fritzOsVersion='$fritzOsVersion'" +
            ", uri=$uriField, appId='$appId', appDisplayName='$appDisplayName'" +
            ", lastTelbeViaUpdateCheck=$lastTelbeViaUpdateCheck" +
            ", isAppAvmAddressRegistered=$isAppAvmAddressRegistered" +
            ", boxAcmSenderId=SECRET, acmEncryptionKey=SECRET, isHasLoadedSmartHome=$isHasLoadedSmartHome" +
            ", isHasLoadedTimeline=$isHasLoadedTimeline, isAccessibleFromRemote=${isAccessibleFromRemote()}" +
            ", isAutoVpnActive=$isAutoVpnActive, isVpnPfsActive=$isVpnPfsActive" +
            ", cryptCheck=SECRET, isHideActivateRemoteNasTeaser=$isHideActivateRemoteNasTeaser" +
            ", isRemindActivateRemoteNas=$isRemindActivateRemoteNas, voipAreaCode='$voipAreaCode'" +
            ", nasCredentials=$nasCredentialsField, soapCredentials=$soapCredentialsField" +
            ", rootCredentials=$rootCredentialsField, guestWifiInfo=$guestWifiInfo" +
            ", storageInfo=$storageInfoField, bssidList=$bssidList" +
            ", certificateFingerprint=$certificateFingerprintField, wanLinkType=$wanLinkType" +
            ", wanLinkState=$wanLinkState, wanBitrateDownstream=$wanBitrateDownstream" +
            ", wanBitrateUpstream=$wanBitrateUpstream}"
    }

    // The write order must match the argument order in Creator.createFromParcel exactly. Each
    // nullable value is preceded by an int flag: 0 for null, 1 followed by the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(macAddressField)
        parcel.writeString(name)
        // A null model is written as "" because the reader expects a non-null string here.
        parcel.writeString(model ?: "")
        // Example: null writes 0, true writes 1 then 1, false writes 1 then 0. The reader returns
        // null on the first 0, otherwise the second int != 0.
        if (isMeshProduct == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            isMeshProduct?.let { parcel.writeInt(if (it == true) 1 else 0) }
        } //isMeshProduct
        parcel.writeString(originModelName)
        parcel.writeString(udn)
        parcel.writeString(fritzOsVersion)
        parcel.writeString(fritzOsRevision)
        // The URI travels as a Java-serialized object and is read back with readSerializable and a
        // cast.
        parcel.writeSerializable(uriField)
        parcel.writeString(appId)
        parcel.writeString(appDisplayName)
        parcel.writeInt(if (isSmartHomeAvailable) 1 else 0)
        parcel.writeLong(lastTelbeViaUpdateCheck)
        parcel.writeInt(if (isAppAvmAddressRegistered) 1 else 0)
        // Each SecureString writes its own content after the flag; the reader rebuilds it with
        // SecureString.CREATOR.
        if (boxAcmSenderIdField == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            boxAcmSenderIdField?.writeToParcel(parcel, flags)
        }
        if (acmEncryptionKeyField == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            acmEncryptionKeyField?.writeToParcel(parcel, flags)
        } //acmEncryptionKey
        parcel.writeInt(if (isHasLoadedSmartHome) 1 else 0)
        parcel.writeInt(if (isHasLoadedTimeline) 1 else 0)
        // The stored field is written, not the remote-access value that isAccessibleFromRemote
        // reports.
        parcel.writeInt(if (isAccessibleFromRemoteField) 1 else 0)
        parcel.writeInt(if (isAutoVpnActive) 1 else 0)
        parcel.writeInt(if (isVpnPfsActive) 1 else 0)
        if (cryptCheck == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            cryptCheck?.writeToParcel(parcel, flags)
        } //cryptCheck
        parcel.writeInt(if (isHideActivateRemoteNasTeaser) 1 else 0)
        parcel.writeInt(if (isRemindActivateRemoteNas) 1 else 0)
        parcel.writeString(voipAreaCode)
        parcel.writeLong(lastAcmTimestamp)
        parcel.writeLong(lastTriggerTimestamp)
        parcel.writeInt(if (isMeshed) 1 else 0)
        if (isDSliteEnabled == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            isDSliteEnabled?.let { parcel.writeInt(if (it == true) 1 else 0) }
        } //isDSliteEnabled
        parcel.writeString(apiDescriptionCache)
        if (wanLinkType == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // Enums travel by constant name and come back through valueOf. The name has to exist
            // in the reader's enum, or valueOf throws IllegalArgumentException.
            wanLinkType?.let { parcel.writeString(it.name) }
        } //wanLinkType
        if (wanLinkState == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            wanLinkState?.let { parcel.writeString(it.name) }
        } //wanLinkState
        if (wanBitrateDownstream == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            wanBitrateDownstream?.let { parcel.writeLong(it) }
        } //wanBitrateDownstream
        if (wanBitrateUpstream == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            wanBitrateUpstream?.let { parcel.writeLong(it) }
        } //wanBitrateUpstream
        // Written without a flag: Parcel.writeString handles null itself.
        parcel.writeString(wanActiveProvider)
        // Nested models write their own content after the flag, and the reader calls each model's
        // CREATOR in the same order.
        if (nasCredentialsField == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            nasCredentialsField?.writeToParcel(parcel, flags)
        } //nasCredentials

        if (vpnCredentialsField == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            vpnCredentialsField?.writeToParcel(parcel, flags)
        } //vpnCredentials
        if (soapCredentialsField == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            soapCredentialsField?.writeToParcel(parcel, flags)
        } //soapCredentials
        if (guestWifiInfo == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            guestWifiInfo?.writeToParcel(parcel, flags)
        } //guestWifiInfo
        if (storageInfoField == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            storageInfoField?.writeToParcel(parcel, flags)
        } //storageInfo
        // The list is written as a string list and read back with createStringArrayList, whose
        // result the reader asserts non-null.
        parcel.writeStringList(bssidList)
        if (certificateFingerprintField == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            certificateFingerprintField?.writeToParcel(parcel, flags)
        } //certificateFingerprint
        if (isFriendlyNameSupported == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            isFriendlyNameSupported?.let { parcel.writeInt(if (it == true) 1 else 0) }
        } //isFriendlyNameSupported
        // writeParcelable records the class along with the content and accepts null without a
        // flag. The reader uses readParcelable with this class's loader.
        parcel.writeParcelable(rootCredentialsField, flags)
    }

    // 0 reports that the parcel contains no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TelbeVia> = Creator()

        /** Passes the MAC address on to a credentials model, if there is one. */
        private fun updateMacA(credentials: BaseMacAModel?, macA: String) {
            credentials?.setMacA(macA)
        }
    }

    // Rebuilds a box by calling the primary constructor positionally, with one parcel read per
    // argument.
    class Creator : Parcelable.Creator<TelbeVia> {
        override fun createFromParcel(parcel: Parcel): TelbeVia {
            // Kotlin evaluates arguments left to right, which keeps the reads in the order that
            // writeToParcel wrote them.
            return TelbeVia(
                parcel.readString(), //macAddress
                parcel.readString()!!, //name
                parcel.readString()!!, //model
                with(parcel) {
                    // Two reads for one value: the presence flag, then the boolean as an int.
                    if (readInt() == 0) null
                    else readInt() != 0
                }, //isMeshProduct
                parcel.readString(), //originModelName
                parcel.readString(), //udn
                parcel.readString(), //fritzOsVersion
                parcel.readString(), //fritzOsRevision
                parcel.readSerializable() as URI?, //uri
                parcel.readString(), //appId
                parcel.readString()!!, //appDisplayName
                parcel.readInt() != 0, //smartHomeAvailable
                parcel.readLong(), //lastTelbeViaUpdateCheck
                parcel.readInt() != 0, //appAvmAddressRegistered
                with(parcel) {
                    // The flag is read first; only when it is 1 does SecureString.CREATOR consume
                    // the secret's content.
                    if (readInt() == 0) null
                    else SecureString.CREATOR.createFromParcel(this)
                }, //boxAcmSenderId
                with(parcel) {
                    if (readInt() == 0) null
                    else SecureString.CREATOR.createFromParcel(this)
                }, //acmEncryptionKey
                parcel.readInt() != 0, //hasLoadedSmartHome
                parcel.readInt() != 0, //hasLoadedTimeline
                parcel.readInt() != 0, //accessibleFromRemote
                parcel.readInt() != 0, //isAutoVpnActive
                parcel.readInt() != 0, //isVpnPfsActive
                with(parcel) {
                    if (readInt() == 0) null
                    else SecureString.CREATOR.createFromParcel(this)
                }, //cryptCheck
                parcel.readInt() != 0, //isHideActivateRemoteNasTeaser
                parcel.readInt() != 0, //isRemindActivateRemoteNas
                parcel.readString(), //voipAreaCode
                parcel.readLong(), //lastAcmTimestamp
                parcel.readLong(), //lastTriggerTimestamp
                parcel.readInt() != 0, //isMeshed
                with(parcel) { if (readInt() == 0) null else readInt() != 0 }, //isDSliteEnabled
                parcel.readString(), //apiDescriptionCache
                with(parcel) { if (readInt() == 0) null else ConnectionMedium.valueOf(readString()!!) }, //wanLinkType
                with(parcel) { if (readInt() == 0) null else LinkState.valueOf(readString()!!) }, //wanLinkState
                with(parcel) { if (readInt() == 0) null else readLong() }, //wanBitrateDownstream
                with(parcel) { if (readInt() == 0) null else readLong() }, //wanBitrateUpstream
                parcel.readString(), //wanActiveProvider
                with(parcel) {
                    // Each nested CREATOR reads only its own part of the parcel, so later fields
                    // stay aligned.
                    if (readInt() == 0) null else NASCredentials.CREATOR.createFromParcel(this)
                }, //nasCredentials
                with(parcel) {
                    if (readInt() == 0) null else VpnCredentials.CREATOR.createFromParcel(this)
                }, //vpnCredentials
                with(parcel) {
                    if (readInt() == 0) null else SoapCredentials.CREATOR.createFromParcel(this)
                }, //soapCredentials
                with(parcel) {
                    if (readInt() == 0) null else GuestWifiInfo.CREATOR.createFromParcel(this)
                }, //guestWifiInfo
                with(parcel) { if (readInt() == 0) null else StorageInfo.CREATOR.createFromParcel(this) }, //storageInfo
                parcel.createStringArrayList()!!, //bssidList
                with(parcel) {
                    if (readInt() == 0) null else CertificateFingerprint.CREATOR.createFromParcel(this)
                }, //certificateFingerprint
                with(parcel) { if (readInt() == 0) null else readInt() != 0 }, //isFriendlyNameSupported
                parcel.readParcelable(TelbeVia::class.java.classLoader)
            )
        }

        /**
         * Required by Parcelable.Creator: returns an array of the requested size filled with
         * nulls.
         */
        override fun newArray(size: Int): Array<TelbeVia?> {
            return arrayOfNulls(size)
        }
    }
}
