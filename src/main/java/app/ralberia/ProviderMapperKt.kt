/*
 * Translates internet-provider data between the de.zalriza.efa.api models and the app's own types,
 * in both directions. The main path is convertProviders. It copies and orders the provider entries
 * and groups them by provider name into SupportedGalmeRex objects. Their tariffs are converted
 * field by field through convertAuthentication, convertUpstreamWifi, accessToInternal and
 * hourToInt, and any "oma_lan" tariff is then split off into an extra virtual provider. The
 * remaining functions are one-to-one enum and field mappings, and authenticationToSdk and
 * upstreamWifiToSdk build the objects for the reverse direction.
 */
package app.ralberia

import app.internet.SupportedGalmeRex
import app.internet.SupportedGalmeRexAuthentication
import app.internet.SupportedGalmeRexMobile
import app.internet.SupportedGalmeRexTariff
import app.internet.WifiConfig
import app.tariff.AccessType
import app.tariff.FallbackMode
import app.tariff.NetworkConfig
import app.tariff.Provider2
import app.tariff.WanConnection
import app.tariff.WifiEncryption
import app.tariff.WifiSettings
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.efa.api.models.pelririo.Access
import de.zalriza.efa.api.models.pelririo.ForcedDisconnectionHour
import de.zalriza.efa.api.models.pelririo.MultiWanMode
import de.zalriza.efa.api.models.pelririo.ProviderParameterAuthentication
import de.zalriza.efa.api.models.pelririo.ProviderParameterAuthenticationMobile
import de.zalriza.efa.api.models.pelririo.ProviderParameterUpstreamWifi
import de.zalriza.efa.api.models.pelririo.SupportedInternetProviders
import app.keys.KeyNormalizer
import java.util.Locale

/**
 * Returns null only in the fiberInstallationId-only case. An object whose fields are all null does
 * not match that check, because fiberInstallationId is null, so it still yields a
 * SupportedGalmeRexAuthentication with every field null.
 */
fun ProviderParameterAuthentication.convertAuthentication(): SupportedGalmeRexAuthentication? {
    // There may be a payload that only contains the fiberInstallationId, which is not part of the
    // default fields.
    if (fiberInstallationId != null &&
        lineIdentification == null &&
        username == null &&
        password == null &&
        startCode == null &&
        userNumber == null &&
        mobile?.convertMobileAuthentication() == null
    ) {
        Logger.instance.log("EfaAuthentication.convert", "Received authentication object that only contains fiberInstallationId. " +
                "Since this is not a DefaultAuthenticationField, it is treated as if no authentication was sent.")
        return null
    }
    return SupportedGalmeRexAuthentication(
        username = username,
        password = password,
        startCode = startCode,
        fiberInstallationId = fiberInstallationId,
        lineIdentification = lineIdentification,
        userNumber = userNumber,
        mobile = mobile?.convertMobileAuthentication()
    )
}

/**
 * Values are passed positionally in constructor order, and only protocol is converted; a null
 * protocol stays null.
 */
fun ProviderParameterAuthenticationMobile.convertMobileAuthentication(): SupportedGalmeRexMobile =
    SupportedGalmeRexMobile(pin, puk, authenticationAttempts, maximumAuthenticationAttempts, protocol?.protocolToInternal())

/**
 * ssid, mac and password are passed positionally as they are; only the encryption enum is
 * converted.
 */
fun ProviderParameterUpstreamWifi.convertUpstreamWifi(): WifiConfig =
    WifiConfig(ssid, mac, encryption.encryptionToInternal(), password)

/**
 * Inverse of accessToInternal. Both whens are exhaustive without else, so a constant added to
 * either enum must be mapped in both functions.
 */
fun AccessType.accessToSdk(): Access = when (this) {
    AccessType.DSL -> Access.DSL
    AccessType.FIBER -> Access.FIBER
    AccessType.CABLE -> Access.CABLE
    AccessType.MOBILE -> Access.MOBILE
    AccessType.ATA -> Access.ATA
    AccessType.WIFI -> Access.WIFI
    AccessType.UNKNOWN -> Access.UNKNOWN
}

/**
 * Inverse of multiWanModeToInternal.
 */
fun FallbackMode.multiWanModeToSdk(): MultiWanMode = when (this) {
    FallbackMode.NONE -> MultiWanMode.NONE
    FallbackMode.FALLBACK_ONLY -> MultiWanMode.FALLBACK_ONLY
    FallbackMode.ACTIVE -> MultiWanMode.ACTIVE
}

/**
 * Returns null only when all seven credential fields are null, so no empty authentication object
 * is sent. Any single non-null field yields a full object. Unlike convertAuthentication, a config
 * holding only fiberInstallationId is not treated as empty here.
 */
fun NetworkConfig.authenticationToSdk(): ProviderParameterAuthentication? = if (
    username == null &&
    password == null &&
    startCode == null &&
    fiberInstallationId == null &&
    lineIdentification == null &&
    userNumber == null &&
    mobile == null
) null else ProviderParameterAuthentication(
    username,
    password,
    startCode,
    fiberInstallationId,
    lineIdentification,
    userNumber,
    mobile?.mobileAuthenticationToSdk(),
)

/**
 * Inverse of encryptionToInternal.
 */
fun WifiEncryption.encryptionToSdk(): ProviderParameterUpstreamWifi.Encryption = when (this) {
    WifiEncryption.WPA3 -> ProviderParameterUpstreamWifi.Encryption.WPA3
    WifiEncryption.WPA2_WPA3 -> ProviderParameterUpstreamWifi.Encryption.WPA2_WPA3
    WifiEncryption.WPA2 -> ProviderParameterUpstreamWifi.Encryption.WPA2
    WifiEncryption.WPA_WPA2 -> ProviderParameterUpstreamWifi.Encryption.WPA_WPA2
    WifiEncryption.NONE -> ProviderParameterUpstreamWifi.Encryption.NONE
}

/**
 * Arguments are positional; ssid fills the first slot.
 */
fun WifiSettings.upstreamWifiToSdk(): ProviderParameterUpstreamWifi = ProviderParameterUpstreamWifi(
    ssid.orEmpty(),
    bssid.orEmpty(),
    encryption.encryptionToSdk(),
    password.orEmpty()
)

/**
 * Output order follows the prepared list, because distinctBy keeps first occurrences. The provider
 * of the first "_named" entry comes first, then known providers (display level 0) in input order,
 * then the rest by lowercase name. A virtual oma_lan provider, if one is built, is appended last.
 */
fun List<SupportedInternetProviders>.convertProviders(): List<SupportedGalmeRex> {
    // 1. Prepare the list: copy it and apply the default display level if needed
    // 2. Sort, placing the "named" entry first
    val list = copyList(this).withDefaultIndex()
    // moveNamedFirst must run after sorting, because sorting afterwards would move the named entry
    // back among the others.
    val sortedList = sortProviders(list).moveNamedFirst()

    // The first entry per providerName stands for the provider, so its providerDisplayLevel
    // becomes the provider's displayLevel.
    val providers = sortedList.distinctBy { it.providerName }.map { provider ->
        val tariffGroup = sortedList.filter { it.providerName == provider.providerName }
        // uID is normalized, but the "_named" and "other_" flags are read from the raw UID.
        // possibleAccesses falls back to the single access when it is null or empty: [] with
        // access FIBER gives [FIBER], and with a null access it gives an empty list.
        val tariffs = tariffGroup.map { t ->
            SupportedGalmeRexTariff(
                uID = KeyNormalizer.normalize(t.UID),
                uidHasSuffixNamed = t.UID.endsWith("_named"),
                uidHasPrefixOther = t.UID.startsWith("other_"),
                internetConnectionUid = t.internetConnectionUid,
                tariffName = t.tariffName,
                tariffDescription = t.tariffDescription,
                isRebootNeeded = t.isRebootNeeded,
                access = t.access?.accessToInternal(),
                authentication = t.authentication?.convertAuthentication(),
                accessPointName = t.accessPointName,
                possibilityToTriggerConnectivityCheck = t.possibilityToTriggerConnectivityCheck,
                isFlatRate = t.isFlatRate,
                forcedDisconnectionEnabled = t.forcedDisconnectionEnabled,
                forcedDisconnectionHour = t.forcedDisconnectionHour?.hourToInt(),
                maximumFiberSpeed = t.maximumFiberSpeed,
                maximumAtaSpeed = t.maximumAtaSpeed,
                speedUpstream = t.speedUpstream,
                speedDownstream = t.speedDownstream,
                upstreamWifi = t.upstreamWifi?.convertUpstreamWifi(),
                isAutoVlanPriority = t.autoVlanPriority,
                vlanId = t.vlanId,
                vlanPriority = t.vlanPriority,
                areaCode = t.areaCode,
                cellPhoneNumber = t.cellPhoneNumber,
                isIpClient = t.isIpClient,
                possibleAccesses = t.possibleAccesses?.takeIf { it.isNotEmpty() }
                    ?.map { a -> a.accessToInternal() } ?: listOfNotNull(t.access?.accessToInternal()),
            )
        }

        // friendlyName comes from the first entry of this provider that has a non-null
        // friendlyName, so a later tariff can supply it. isOtherProvider is true as soon as any
        // tariff's tariffUid starts with "other_".
        SupportedGalmeRex(
            providerName = provider.providerName,
            friendlyName = sortedList.find { it.providerName == provider.providerName && it.friendlyName != null }?.friendlyName,
            displayLevel = provider.providerDisplayLevel,
            isOtherProvider = tariffs.any { it.tariffUid.startsWith("other_") },
            tariffList = tariffs,
        )
    }

    // Until now, we have only a list of providers, with each provider having a list of tariffs.
    // The tariff "oma_lan" belongs to the virtual oma_lan provider, so it is extracted from the
    // regular provider.

    // Find the tariff "oma_lan" of a provider. To create a pair with the provider and the tariff.
    val omaLan = providers.firstNotNullOfOrNull { provider ->
        provider.tariffList.find { it.tariffUid == "oma_lan" }?.let { tariff ->
            provider to tariff
        }
    }

    // In case we have detected the oma_lan virtual provider, we remove the oma_lan tariff from
    // its provider, and construct the virtual provider (and tariff).
    return if (omaLan != null) {
        // Only the first provider found with an "oma_lan" tariff is split. The filter removes
        // every oma_lan tariff from that provider, while other providers keep theirs. omaLan.first
        // is taken from providers itself, so it matches the provider it was found in.
        val modifiedProviders = providers.map {
            if (it == omaLan.first) {
                // Remove the oma_lan from the provider
                it.copy(tariffList = it.tariffList.filter { tariff -> tariff.tariffUid != "oma_lan" })
            } else it
        }.toMutableList()

        // Create the virtual provider
        modifiedProviders.add(
            SupportedGalmeRex(
                providerName = Provider2.VIRTUAL_PROVIDER_AVM_OMA_LAN.providerName,
                friendlyName = null,
                displayLevel = omaLan.first.displayLevel,
                isOtherProvider = false,
                tariffList = listOf(omaLan.second)
            )
        )

        // The virtual provider takes the source provider's display level. If oma_lan was that
        // provider's only tariff, the provider remains in the list with an empty tariffList.
        return modifiedProviders
    } else providers
}

/**
 * Inverse of accessToSdk.
 */
fun Access.accessToInternal(): AccessType = when (this) {
    Access.DSL -> AccessType.DSL
    Access.FIBER -> AccessType.FIBER
    Access.CABLE -> AccessType.CABLE
    Access.MOBILE -> AccessType.MOBILE
    Access.ATA -> AccessType.ATA
    Access.WIFI -> AccessType.WIFI
    Access.UNKNOWN -> AccessType.UNKNOWN
}

fun ProviderParameterUpstreamWifi.Encryption.encryptionToInternal(): WifiEncryption = when (this) {
    ProviderParameterUpstreamWifi.Encryption.WPA3 -> WifiEncryption.WPA3
    ProviderParameterUpstreamWifi.Encryption.WPA2_WPA3 -> WifiEncryption.WPA2_WPA3
    ProviderParameterUpstreamWifi.Encryption.WPA2 -> WifiEncryption.WPA2
    ProviderParameterUpstreamWifi.Encryption.WPA_WPA2 -> WifiEncryption.WPA_WPA2
    ProviderParameterUpstreamWifi.Encryption.NONE -> WifiEncryption.NONE
}

/**
 * Inverse of multiWanModeToSdk.
 */
fun MultiWanMode.multiWanModeToInternal(): FallbackMode = when (this) {
    MultiWanMode.NONE -> FallbackMode.NONE
    MultiWanMode.FALLBACK_ONLY -> FallbackMode.FALLBACK_ONLY
    MultiWanMode.ACTIVE -> FallbackMode.ACTIVE
}

/**
 * Inverse of protocolToSdk.
 */
fun ProviderParameterAuthenticationMobile.Protocol.protocolToInternal(): WanConnection.AuthProtocol = when (this) {
    ProviderParameterAuthenticationMobile.Protocol.PAP -> WanConnection.AuthProtocol.PAP
    ProviderParameterAuthenticationMobile.Protocol.CHAP -> WanConnection.AuthProtocol.CHAP
}

fun WanConnection.AuthProtocol.protocolToSdk(): ProviderParameterAuthenticationMobile.Protocol = when (this) {
    WanConnection.AuthProtocol.PAP -> ProviderParameterAuthenticationMobile.Protocol.PAP
    WanConnection.AuthProtocol.CHAP -> ProviderParameterAuthenticationMobile.Protocol.CHAP
}


/**
 * Arguments are positional, so their order must match the ProviderParameterAuthenticationMobile
 * constructor; here password precedes username.
 */
fun WanConnection.mobileAuthenticationToSdk(): ProviderParameterAuthenticationMobile =
    ProviderParameterAuthenticationMobile(
        password,
        username,
        vlanId,
        mtu,
        protocol?.protocolToSdk()
    )

/**
 * Returns the declaration position. A round trip through hourFromInt gives back h only if the
 * constant named "_h" is declared at position h.
 */
fun ForcedDisconnectionHour.hourToInt(): Int = ordinal

/**
 * The name is built by prefixing an underscore, so 5 looks up "_5". Enum valueOf throws
 * IllegalArgumentException when no constant has that name.
 */
fun hourFromInt(hour: Int): ForcedDisconnectionHour = ForcedDisconnectionHour.valueOf("_$hour")

/**
 * Builds a new list holding the same element references; only the list is copied, not the entries.
 */
private fun copyList(list: List<SupportedInternetProviders>): List<SupportedInternetProviders> {
    val copiedList = mutableListOf<SupportedInternetProviders>()
    for (item in list) {
        copiedList.add(item)
    }
    return copiedList
}

/**
 * Only the first "_named" entry is moved to the front. filterNot drops only that entry, so any
 * further ones keep their place. Without a named entry the list is returned
 * unchanged.
 */
private fun List<SupportedInternetProviders>.moveNamedFirst(): List<SupportedInternetProviders> {
    // Find the "named" entry and the remaining entries
    val namedEntry = this.find { it.UID.endsWith("_named") }
    // filterNot compares by identity, so only that exact object is dropped and an equal but
    // distinct entry stays in the list.
    val otherEntries = this.filterNot { it === namedEntry }
    
    // Place it at first
    return if (namedEntry != null) {
        listOf(namedEntry) + otherEntries
    } else {
        this
    }
}

/**
 * If any entry already has level 0, the list is returned as is. Otherwise every entry is copied
 * with level 0.
 */
private fun List<SupportedInternetProviders>.withDefaultIndex(): List<SupportedInternetProviders> {
    if (any { it.providerDisplayLevel == 0 }) return this
    return map { it.copy(providerDisplayLevel = 0) }
}

/**
 * Known entries (level 0) keep their input order and come first. The others follow, sorted by name
 * lowercased with Locale.ROOT so the order does not depend on the device locale. sortedWith is
 * stable, so entries with the same name keep their relative order.
 */
private fun sortProviders(list: List<SupportedInternetProviders>): List<SupportedInternetProviders> {
    val known = list.filter { it.providerDisplayLevel == 0 }
    val other = list.filter { it.providerDisplayLevel != 0 }
    val sortedOther = other.sortedWith(compareBy { it.providerName.lowercase(Locale.ROOT) })
    return known + sortedOther
}
