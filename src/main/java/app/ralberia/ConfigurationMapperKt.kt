/*
 * Converts the generated pelririo API models to the app's domain models and back, as stateless
 * extension functions with no shared state. Reading a configuration starts at
 * toConfigurationModel, which hands each optional section to its private mapper. Every section
 * mapper converts its setup state through toSetupStateDomain and passes the other fields along.
 * The public Dto functions go the other way and convert the domain status through toSetupState.
 * Internet connections map in both directions through toInternetConnectionModels and
 * toInternetConnections, and two mirrored when-expressions keep the provider statuses in step.
 */
package app.ralberia

import app.internet.ConfigurationDiagnosis
import app.internet.ConfigurationEmail2
import app.internet.ConfigurationTelephony
import app.internet.ConfigurationUpdate2
import app.internet.ConfigurationWifi2
import app.internet.DeviceConfiguration
import de.zalriza.android.branolia.pelririo.usecases.internet.fiber.WrappedInternetConnection
import app.tariff.AccessInfo
import app.tariff.AccessType
import app.tariff.SetupStatus2 as ConnectionStatus
import app.tariff.FiberTechnology
import app.tariff.ProductDetails
import app.keys.KeyNormalizer
import de.zalriza.efa.api.models.pelririo.Configuration
import de.zalriza.efa.api.models.pelririo.ConfigurationEmail
import de.zalriza.efa.api.models.pelririo.ConfigurationPhone
import de.zalriza.efa.api.models.pelririo.ConfigurationPrivacyPolicy
import de.zalriza.efa.api.models.pelririo.ConfigurationUpdate
import de.zalriza.efa.api.models.pelririo.ConfigurationWifi
import de.zalriza.efa.api.models.pelririo.InternetConnection
import de.zalriza.efa.api.models.pelririo.InternetConnectionAccessTypes
import de.zalriza.efa.api.models.pelririo.ProviderStatus
import de.zalriza.efa.api.models.pelririo.SetupState
import de.zalriza.efa.api.models.pelririo.Technology
import device.info.DeviceDetails as BoxConfiguration
import device.info.CredentialState
import device.info.EnabledState
import device.info.ItemListState
import device.info.TitledState

/** Top-level mapper for the entire [Configuration] DTO. */
fun Configuration.toConfigurationModel(): BoxConfiguration {
    // Arguments are positional, so their order must match the DeviceConfiguration constructor. A
    // section missing from the DTO yields a null argument rather than a default object. The result
    // is returned as BoxConfiguration, the alias for DeviceDetails.
    return DeviceConfiguration(
        privacyPolicy?.toPrivacyPolicy(),
        internet?.toInternetConnectionModels(),
        wifi?.toWifiConfig(),
        email?.toEmailConfig(),
        phone?.toPhoneConfig(),
        update?.toUpdateConfig()
    )
}

/** Converts a [ConfigurationPrivacyPolicy] DTO to the [ConfigurationDiagnosis] domain model. */
private fun ConfigurationPrivacyPolicy.toPrivacyPolicy(): ConfigurationDiagnosis = ConfigurationDiagnosis(
        setupState.toSetupStateDomain(),
        avmDataCollectionEnabled,
        isAvmDataCollectionActive
    )

/** Converts a [ConfigurationEmail] DTO to the [ConfigurationEmail2] domain model. */
private fun ConfigurationEmail.toEmailConfig(): ConfigurationEmail2 {
    // Only the setup state is converted; receiveEnabled and address go through unchanged, in
    // positional order.
    return ConfigurationEmail2(setupState.toSetupStateDomain(), receiveEnabled, address)
}

/** Converts a [ConfigurationPhone] DTO to the [ConfigurationTelephony] domain model. */
private fun ConfigurationPhone.toPhoneConfig(): ConfigurationTelephony {
    // A null numbers list stays null instead of becoming empty; otherwise toNumberCollectionDtos
    // converts the list.
    return ConfigurationTelephony(setupState.toSetupStateDomain(), numbers?.toNumberCollectionDtos())
}

/** Converts a [ConfigurationUpdate] DTO to the [ConfigurationUpdate2] domain model. */
private fun ConfigurationUpdate.toUpdateConfig() = ConfigurationUpdate2(setupState.toSetupStateDomain(), updateCheckEnabled)

/** Converts a [ConfigurationWifi] DTO to the [ConfigurationWifi2] domain model. */
private fun ConfigurationWifi.toWifiConfig(): ConfigurationWifi2 {
    // ssid and password are passed on as they are, and only the setup state is translated.
    return ConfigurationWifi2(setupState.toSetupStateDomain(), ssid, password)
}

/** Converts the domain e-mail setup to the [ConfigurationEmail] DTO. */
fun TitledState.toEmailDto(): ConfigurationEmail {
    // This is the inverse direction: the domain status becomes the DTO SetupState, and isEnabled
    // and title fill the second and third constructor positions.
    return ConfigurationEmail(status.toSetupState(), isEnabled, title)
}

/** Converts the domain telephony setup to the [ConfigurationPhone] DTO. */
fun ItemListState.toPhoneDto(): ConfigurationPhone {
    // Null items give a null numbers field; otherwise null entries are dropped before
    // toSipCollections, so items [a, null, b] are sent as [a, b].
    return ConfigurationPhone(status.toSetupState(), items?.let { toSipCollections(it.filterNotNull()) })
}

/** Converts the domain update setup to the [ConfigurationUpdate] DTO. */
fun EnabledState.toUpdateDto(): ConfigurationUpdate {
    // status goes through toSetupState, and isEnabled is passed unchanged.
    return ConfigurationUpdate(status.toSetupState(), isEnabled)
}

/** Converts the domain Wi-Fi setup to the [ConfigurationWifi] DTO. */
fun CredentialState.toWifiDto(): ConfigurationWifi {
    // username and password go into the DTO positionally, after the converted status.
    return ConfigurationWifi(status.toSetupState(), username, password)
}

/** Maps the domain [ConnectionStatus] enum to the DTO [ProviderStatus] enum. */
fun ConnectionStatus.toApiProviderStatus(): ProviderStatus = when (this) {
        ConnectionStatus.SUCCESS -> ProviderStatus.SUCCESS
        ConnectionStatus.INPUT_NEEDED -> ProviderStatus.INPUT_NEEDED
        ConnectionStatus.ONGOING -> ProviderStatus.ONGOING
        ConnectionStatus.FAILURE -> ProviderStatus.FAILURE
        ConnectionStatus.FIBER_NOT_READY -> ProviderStatus.FIBER_NOT_READY
        ConnectionStatus.FIBER_NO_SFP -> ProviderStatus.FIBER_NO_SFP
        ConnectionStatus.FIBER_NO_LIGHT -> ProviderStatus.FIBER_NO_LIGHT
        ConnectionStatus.FIBER_NO_PON -> ProviderStatus.FIBER_NO_PON
        ConnectionStatus.FIBER_NO_AON -> ProviderStatus.FIBER_NO_AON
        ConnectionStatus.FIBER_NO_SHOWTIME -> ProviderStatus.FIBER_NO_SHOWTIME
        ConnectionStatus.MOBILE_NO_SIM -> ProviderStatus.MOBILE_NO_SIM
        ConnectionStatus.PREPARING -> ProviderStatus.PREPARING
        ConnectionStatus.CABLE_NO_CABLE -> ProviderStatus.CABLE_NO_CABLE
        ConnectionStatus.FIBER_MODE_DETECTION_FAILED -> ProviderStatus.FIBER_MODE_DETECTION_FAILED
    }

/** Converts a list of [InternetConnection] DTOs to domain internet connections ([ProductDetails]). */
fun List<InternetConnection>.toInternetConnectionModels(): List<ProductDetails> = map { connection ->
    // Handles nested list mapping for access types.
        val internet = connection.accessTypes?.map { it.toAccessTypesModel() }

        // Each connection becomes one WrappedInternetConnection. Nullable DTO fields stay null
        // rather than getting defaults, while setupState is always converted. The tariff UID is
        // normalized through KeyNormalizer, but both the suffix flag and the prefix flag test
        // connection.UID. For the UID "other_box_named" both flags are true. For "named" both are
        // false, because the underscore is part of each test.
        WrappedInternetConnection(
            connection.UID,
            status = connection.status?.toDomainProviderStatus(),
            failureReason = connection.failureReason,

            // Maps nullable tariff UID.
            selectedTariffUid = connection.tariffUid?.let { uid -> KeyNormalizer.normalize(uid) },

            // Maps simple flags and converts setup state.
            tariffUidHasSuffixNamed = connection.UID.endsWith("_named"),
            tariffUidHasPrefixOther = connection.UID.startsWith("other_"),
            setupState = connection.setupState.toSetupStateDomain(),
            accessType = connection.access?.accessToInternal(),
            authentication = connection.authentication?.convertAuthentication(),
            accessPointName = connection.accessPointName,
            triggerConnectivityCheck = connection.triggerConnectivityCheck,
            fiberModemId = connection.fiberModemId,
            isFlatrate = connection.isFlatRate,
            multiWanMode = connection.multiWanMode?.multiWanModeToInternal(),
            friendlyName = connection.friendlyName,
            forcedDisconnectionEnabled = connection.forcedDisconnectionEnabled,
            forcedDisconnectionHour = connection.forcedDisconnectionHour?.hourToInt(),
            speedUpstream = connection.speedUpstream,
            speedDownstream = connection.speedDownstream,
            upstreamWifi = connection.upstreamWifi?.convertUpstreamWifi(),
            vlanId = connection.vlanId,
            detectedTariffUid = connection.detectedTariffUid,
            vlanPriority = connection.vlanPriority,
            cmMac = connection.cmMacAddress,
            serialNumber = connection.serialNumber,
            mtaMac = connection.mtaMacAddress,
            accessTypes = internet
        )
    }

/** Converts a [InternetConnectionAccessTypes] DTO to the [AccessInfo] domain model. */
fun InternetConnectionAccessTypes.toAccessTypesModel(): AccessInfo {
    // Instantiates an anonymous object to implement the domain interface [AccessInfo].
    return object : AccessInfo {
            /**
             * Initializers on these overrides run once, when the object is built, so the access
             * type is converted eagerly and each read returns that stored result.
             */
            override val accessType: AccessType = this@toAccessTypesModel.accessType.accessToInternal()
            /**
             * isAllowed takes the DTO's isRebootRequired value unchanged, including null.
             */
            override val isAllowed: Boolean? = this@toAccessTypesModel.isRebootRequired
            /**
             * Each technology entry is wrapped in a ConnectionTechnologyEntry, which converts it
             * through toTechnologyType; a null list stays null.
             */
            override val technologies: List<ConnectionTechnologyEntry>? = this@toAccessTypesModel.accessTechnologies?.map { ConnectionTechnologyEntry(technologies = it) }
        }
}

/** Converts a [Technology] SDK enum to the simplified [FiberTechnology] internal type. */
fun Technology.toTechnologyType(): FiberTechnology = mapTechnology()

/** Maps the [ProviderStatus] enum from the DTO to the domain [ConnectionStatus] enum. */
fun ProviderStatus.toDomainProviderStatus(): ConnectionStatus = when (this) {
        // This is the reverse of toApiProviderStatus, branch for branch. Both functions must list
        // the same constants, so a round trip through both returns the starting value.
        ProviderStatus.SUCCESS -> ConnectionStatus.SUCCESS
        ProviderStatus.INPUT_NEEDED -> ConnectionStatus.INPUT_NEEDED
        ProviderStatus.ONGOING -> ConnectionStatus.ONGOING
        ProviderStatus.FAILURE -> ConnectionStatus.FAILURE
        ProviderStatus.FIBER_NOT_READY -> ConnectionStatus.FIBER_NOT_READY
        ProviderStatus.FIBER_NO_SFP -> ConnectionStatus.FIBER_NO_SFP
        ProviderStatus.FIBER_NO_LIGHT -> ConnectionStatus.FIBER_NO_LIGHT
        ProviderStatus.FIBER_NO_PON -> ConnectionStatus.FIBER_NO_PON
        ProviderStatus.FIBER_NO_AON -> ConnectionStatus.FIBER_NO_AON
        ProviderStatus.FIBER_NO_SHOWTIME -> ConnectionStatus.FIBER_NO_SHOWTIME
        ProviderStatus.MOBILE_NO_SIM -> ConnectionStatus.MOBILE_NO_SIM
        ProviderStatus.PREPARING -> ConnectionStatus.PREPARING
        ProviderStatus.CABLE_NO_CABLE -> ConnectionStatus.CABLE_NO_CABLE
        ProviderStatus.FIBER_MODE_DETECTION_FAILED -> ConnectionStatus.FIBER_MODE_DETECTION_FAILED
    }

/** Converts a list of [ProductDetails] to [InternetConnection] DTOs. */
fun toInternetConnections(list: List<ProductDetails>): List<InternetConnection> = list.map {
    // Every item must have a non-null tariffUid; otherwise the !! throws NullPointerException and
    // the whole mapping fails. A missing product falls back to SetupState.TO_DO. location is
    // normalized through KeyNormalizer, as the tariff UID is on the way in. A vlan value is
    // converted to Int before hourFromInt builds the disconnection hour. Other nullable fields
    // stay null.
    InternetConnection(
        it.tariffUid!!,
        status = it.setupStatus?.toApiProviderStatus(),
        failureReason = it.port,
        tariffUid = it.location?.let { loc -> KeyNormalizer.normalize(loc) },
        setupState = it.product?.toSetupState() ?: SetupState.TO_DO,
        access = it.access?.accessToSdk(),
        authentication = it.networkConfig?.authenticationToSdk(),
        accessPointName = it.phoneNumber,
        triggerConnectivityCheck = it.isTrusted,
        fiberModemId = it.hostname,
        isFlatRate = it.isEnabled,
        multiWanMode = it.fallbackMode?.multiWanModeToSdk(),
        friendlyName = it.ipAddress,
        forcedDisconnectionEnabled = it.isActive,
        forcedDisconnectionHour = it.vlan?.toInt()?.let { vid -> hourFromInt(vid) },
        speedUpstream = it.revision,
        speedDownstream = it.linkId,
        upstreamWifi = it.wifi?.upstreamWifiToSdk(),
        vlanId = it.speedDown,
        vlanPriority = it.speedUp,
        cmMacAddress = it.uid,
        serialNumber = it.displayName
    )
}

/** Maps the [Technology] DTO enum to the internal [FiberTechnology] type. */
private fun Technology.mapTechnology(): FiberTechnology = when (this) {
        // This one-to-one mapping is reached only through toTechnologyType. The exhaustive when
        // makes a new Technology constant a compile error until it is mapped.
        Technology.AON -> FiberTechnology.AON
        Technology.GPON -> FiberTechnology.GPON
        Technology.XGSPON -> FiberTechnology.XGSPON
        Technology.UNKNOWN -> FiberTechnology.UNKNOWN
    }

