/*
 * Builds the NetworkDeviceCardModel for a NetworkDevice. buildCard gathers the icon pair, lock
 * state, realtime priority state and connection list. It then fills a builder with either the full
 * set of flags or a lean set that hides and suppresses hints, followed by the fields both variants
 * share. getDeviceType and getMeshState classify the device through ordered checks on its mesh
 * role, isWakeOnLan and first link source, and that category drives the lock, priority, external
 * link and branolia decisions. ownIpAddress is object-wide state: it is set on the first buildCard
 * call and reused afterwards.
 */
package app.homenetwork.cards

import android.content.Context
import app.connection.ui.Connection
import app.connection.ui.NetworkDeviceCardModel
import app.network4.DeviceCategory
import app.network4.MeshRole2 as MeshRole
import app.network4.toSdkLockState
import de.zalriza.android.branolia.core.domain.FirmwareVersionUtils
import de.zalriza.android.branolia.core.domain.homenetwork.internetlock.InternetLockHelper
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.branolia.homenetwork.ui.internetdevice.realtimepriority.RealtimePriorityHelper
import de.zalriza.android.branolia.homenetwork.ui.internetdevice.realtimepriority.toCardState
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.homenetwork.utils.ConnectionListBuilder
import de.zalriza.android.one.homenetwork.utils.NetworkSorter.sortDeviceInterfaces
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.utils.NetworkUtils
import icons.DeviceIconMapper
import mesh.WelreVexNode

internal object NetworkDeviceCardMapper {
    /**
     * Build a [NetworkDeviceCardModel] for a given [NetworkDevice].
     */
    fun NetworkDevice.buildCard(
        context: Context,
        generateFullNetworkDeviceCard: Boolean,
        telbeVia: TelbeVia?,
        renameDeviceFeatureAvailable: Boolean?,
    ): NetworkDeviceCardModel {
        // ownIpAddress lives on the singleton and is filled only on the first call, so later calls
        // reuse it even if the local address changes. An empty fallback can never satisfy the
        // address comparison in isMyDevice, because that check also requires a non-empty name.
        if (!::ownIpAddress.isInitialized)
            ownIpAddress = NetworkUtils.getLocalIpAddress(context).orEmpty()

        val branoLiaAvailable = telbeVia?.remoteAccess?.isPortForwardingEnabled
        // Stays null when telbeVia or its label is null; getAccessUrl and isBranoLiaAvailable
        // treat null differently from false.
        val remoteAccess = telbeVia?.label?.let { RepositoryProvider.connectivityHandler.isRemote(it) }
        // getIconResIds yields null when no branch matches, so both the icon and the tint then
        // fall back to null.
        val (iconRes, tintRes) = getIconResIds()
            ?: Pair(null, null)
        val internetLockState = InternetLockHelper.resolveLockState(
            fritzOsVersionString = telbeVia?.firmwareVersion,
            deviceType = getDeviceType(),
            currentState = InternetLockHelper.InternetLockState(
                wanDeviceLock = isInternetBlocked,
                wanProfileAccessState = accessState,
            ),
        ).toSdkLockState()
        // A new helper is created for every card, and it resolves the state from the firewall flag
        // together with the device category.
        val realtimePriorityState = RealtimePriorityHelper(RepositoryProvider.homeNetworkRepository)
            .resolveState(
                telbeVia = telbeVia,
                deviceType = getDeviceType(),
                currentState = RealtimePriorityHelper.RealtimePriorityState(
                    isRealtimePriorityEnabled = isFirewallEnabled,
                ),
            )

        // A null result from the builder becomes an empty list, which makes the later
        // connections.any check false.
        val connections: List<Connection> = ConnectionListBuilder.buildConnections(
            networkDevice = this,
            isAvmDevice = isRepeater == true,
            isGuest = isOnlineNow == true,
        ) ?: emptyList()

        val builder = NetworkDeviceCardModel.Builder()

        // The full and lean branches are mutually exclusive. The full one sets parent, details,
        // lock, priority, rename and hint flags, while the lean one turns both hints off and
        // suppresses them.
        if (generateFullNetworkDeviceCard) {
            // Only the first parent is used, shown as a minimal card holding just its display
            // name; with no parents, parentCard is null.
            val parentDevice = parentDevices.firstOrNull()
            val parentCard = parentDevice?.getDisplayName(context)
                ?.let { NetworkDeviceCardModel.Builder().friendlyName(it).build() }

            // Details show when either links or upstreamLinks is non-empty, with a null list
            // counting as empty. An external link counts only when getAccessUrl returns a
            // non-blank host name.
            builder.hasClickableTitle(false)
                .isShowDetails(links?.isNotEmpty() == true || upstreamLinks?.isNotEmpty() == true)
                .parentDevice(parentCard)
                .hasExternalLink(getAccessUrl(getDeviceType(), remoteAccess, hostName).isNullOrBlank().not())
                .internetLock(internetLockState)
                .realtimePriority(realtimePriorityState.toCardState())
                .isMyDevice(isParentalControlled == true ||
                    (name?.isEmpty() == false && ownIpAddress == name))
                .isDeviceRenameable(
                    canRename(
                        featureAvailable = renameDeviceFeatureAvailable,
                        isFriendlyNameWriteable = isActive2,
                    ),
                )
                .setRenameable(isSoapCredentialsAvailable(telbeVia) && isPrimary)
                .isWeakConnectionActionCardVisible(isBlocked)
                .isMeshHintActionCardVisible(
                    getMeshState() == NetworkDeviceCardModel.MeshStatus.MESHABLE &&
                        PreferenceHelper.isMeshHintExpanded(ipv6Address.orEmpty()),
                )
                .isWeakConnectionActionCardVisible(
                    connections.any { it.isActive } &&
                        PreferenceHelper.isWeakConnectionHintExpanded(ipv6Address.orEmpty()),
                )
                .isExternalLinkActive(isBranoLiaAvailable(getDeviceType(), branoLiaAvailable, remoteAccess))
        }
        if (!generateFullNetworkDeviceCard) {
            builder.isMeshHintActionCardVisible(false)
                .isWeakConnectionActionCardVisible(false)
                .suppressMeshHint(true)
                .suppressWeakHint(true)
        }

        // These fields are set for both card variants, after the branch-specific flags.
        builder.icon(iconRes)
            .iconTint(tintRes)
            .friendlyName(getDisplayName(context))
            .modelName(getMacAddress().orEmpty())
            .meshStatus(getMeshState())
            .ipAddress(name.orEmpty())
            .connections(connections)
            .childDeviceCount(countUnmeshedDevices())
            .connectedMeshedDeviceCount(countMeshedDevices())
            .build()

        return builder.build()
    }

    /**
     * All four conditions must hold: the MAC address contains "fritz" in any case, isRepeater is
     * true, serialNumber passes isVersionAtLeast with 7 and 0, and isWakeOnLan is exactly false,
     * so null fails.
     */
    fun NetworkDevice.isRepeaterEligibleForMesh(): Boolean {
        return getMacAddress()?.contains("fritz", ignoreCase = true) == true &&
            isRepeater == true &&
            FirmwareVersionUtils.isVersionAtLeast(serialNumber.orEmpty(), 7, 0) &&
            isWakeOnLan == false
    }

    fun getAccessUrl(
        deviceType: DeviceCategory,
        isRemote: Boolean?,
        url: String?,
    ): String? {
        // The URL is dropped only when the connection is remote and the device is not MAIN_BOX.
        // For example, remote with MESHED_DEVICE gives null, while an isRemote of false or null
        // keeps the URL.
        return url?.takeUnless {
            isRemote == true && deviceType != DeviceCategory.MAIN_BOX
        }
    }

    fun NetworkDevice.getDisplayName(context: Context): String {
        // Fallback order: uid, then deviceType unless it starts with "fritz.", then the MAC
        // address, then deviceType even with that prefix, then the generic unknown string. Blank
        // values are skipped at each step.
        val displayName = uid?.takeIf { it.isNotBlank() }
            ?: deviceType.takeIf { it.isNotBlank() && !it.startsWith("fritz.") }
            ?: getMacAddress()?.takeIf { it.isNotBlank() }
            ?: deviceType.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.generic_unknown)
        // If the chosen name is one of the router host names, a non-blank MAC address replaces it.
        return if (NetworkDevice.routerHostNames.contains(displayName)) {
            getMacAddress()?.takeIf { it.isNotBlank() } ?: displayName
        } else displayName
    }

    private fun isSoapCredentialsAvailable(telbeVia: TelbeVia?): Boolean {
        return telbeVia?.soapCredentials?.isEnabled == true
    }

    /**
     * Checks run in order, so a MASTER with isWakeOnLan true becomes MESH_MASTER before the plain
     * MESHED case. isPrioritized yields MESHABLE only for devices that are neither meshed nor
     * repeater-eligible.
     */
    fun NetworkDevice.getMeshState(): NetworkDeviceCardModel.MeshStatus {
        return when {
            connectionType == MeshRole.MASTER && isWakeOnLan == true -> NetworkDeviceCardModel.MeshStatus.MESH_MASTER
            isWakeOnLan == true -> NetworkDeviceCardModel.MeshStatus.MESHED
            isRepeaterEligibleForMesh() -> NetworkDeviceCardModel.MeshStatus.MESHABLE
            isPrioritized == true -> NetworkDeviceCardModel.MeshStatus.MESHABLE
            else -> NetworkDeviceCardModel.MeshStatus.NONE
        }
    }

    fun NetworkDevice.countMeshedDevices(): Int {
        return getMeshedDevices().size
    }

    fun NetworkDevice.getMeshedDevices(): List<NetworkDevice> {
        return filterByMeshState(true)
    }

    fun NetworkDevice.countUnmeshedDevices(): Int {
        return getUnmeshedDevices().size
    }

    fun NetworkDevice.getUnmeshedDevices(): List<NetworkDevice> {
        return filterByMeshState(false)
    }

    /**
     * Children are deduplicated by ipv6Address, so two children sharing an address, including two
     * null addresses, count once.
     */
    private fun NetworkDevice.filterByMeshState(determineIsMeshed: Boolean): List<NetworkDevice> =
        childDevices
            .filter { it.isMeshable() == determineIsMeshed }
            .distinctBy { it.ipv6Address }

    /**
     * A child counts as meshed when its role is MASTER or SLAVE, or when isWakeOnLan is anything
     * but false, so null also counts as meshed.
     */
    private fun NetworkDevice.isMeshable(): Boolean {
        val isAlreadyMeshed = connectionType == MeshRole.MASTER ||
            connectionType == MeshRole.SLAVE ||
            isWakeOnLan != false

        return isAlreadyMeshed
    }

    /**
     * Shared by all calls; reading it before any buildCard call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ownIpAddress: String

    /**
     * A null featureAvailable counts as available; only an explicit false blocks renaming.
     */
    private fun canRename(
        featureAvailable: Boolean?,
        isFriendlyNameWriteable: Boolean,
    ) = (featureAvailable != false) && isFriendlyNameWriteable

    /**
     * The first match wins. For example, a SLAVE with isWakeOnLan true is MESHED_DEVICE, and a
     * device whose first link source is trusted or up, or whose isOnlineNow is true, is GUEST
     * before the isRepeater check is reached.
     */
    fun NetworkDevice.getDeviceType() = when {
        connectionType == MeshRole.MASTER && isWakeOnLan == true -> DeviceCategory.MAIN_BOX
        connectionType == MeshRole.SLAVE && isWakeOnLan == true -> DeviceCategory.MESHED_DEVICE
        isWakeOnLan == true -> DeviceCategory.MESHED_DEVICE
        isRepeaterEligibleForMesh() -> DeviceCategory.MESHABLE_DEVICE
        isPrioritized == true -> DeviceCategory.MESHABLE_DEVICE
        links?.firstOrNull()?.source?.let { it.isTrusted == true || it.isUp == true } == true ||
            isOnlineNow == true -> DeviceCategory.GUEST

        isRepeater == true -> DeviceCategory.AVM_DEVICE
        isMeshDevice == true -> DeviceCategory.LLDP_SWITCH
        isMeshMaster == true -> DeviceCategory.PLC
        isGuest == true -> DeviceCategory.VPN
        links?.firstOrNull()?.source?.isPrimary == true -> DeviceCategory.WIFI
        links?.firstOrNull()?.source?.isWireless == true -> DeviceCategory.LAN
        else -> DeviceCategory.UNKNOWN
    }

    /**
     * The first matching rule picks the icon: guest flag, then online Ethernet, then a repeater
     * icon looked up from the MAC address, then link-based rules. A null second value means no
     * tint resource.
     */
    fun NetworkDevice.getIconResIds() = when {
        isGuest == true -> Pair(R.drawable.ic_guestdevice_frame, R.color.berryRed)
        modelName == "Ethernet" && isOnlineNow == true -> Pair(R.drawable.ic_device_connected_lan, null)
        isRepeater == true -> Pair(DeviceIconMapper.getIconResId(getMacAddress(), DeviceIconMapper.IconSize.COLORED_MEDIUM_NO_PADDING), null)
        else -> {
            // Uses the error tint when the internet is blocked; it applies only to the inactive
            // icons below.
            val inactiveTint = if (isInternetBlocked == true) R.color.error_red else R.color.berryRed
            when {
                // Without links, the model name picks the icon, except that an online device first
                // takes the connected LAN icon; an unrecognised model yields null.
                links.isNullOrEmpty() -> {
                    when {
                        isOnlineNow == true -> Pair(R.drawable.ic_device_connected_lan, null)
                        modelName == "Ethernet" -> Pair(R.drawable.ic_device_lan, inactiveTint)
                        modelName == "802.11" -> Pair(R.drawable.ic_device_wlan, inactiveTint)
                        modelName == "HomePlug" -> Pair(R.drawable.ic_device_powerline, inactiveTint)
                        else -> null
                    }
                }

                else -> {
                    // When links exist, only the first link's source is consulted.
                    links?.firstOrNull()?.source?.let { source ->
                        when {
                            source.isUp == true -> Pair(R.drawable.ic_device_connected_guest, null)
                            source.isTrusted == true -> Pair(R.drawable.ic_device_connected_lan, null)
                            source.isPrimary == true -> Pair(R.drawable.ic_device_wlan, inactiveTint)
                            source.isWireless == true -> Pair(R.drawable.ic_device_lan, inactiveTint)
                            source.isLocal == true -> Pair(R.drawable.ic_device_powerline, inactiveTint)
                            else -> null
                        }
                    }
                }
            }
        }
    }

    fun isBranoLiaAvailable(
        deviceType: DeviceCategory,
        isBranoLiaEnabled: Boolean?,
        isRemote: Boolean?,
    ): Boolean {
        // True when remote is known to be false, or when the connection is remote, the device is
        // MAIN_BOX and branolia is enabled; a null isRemote gives false.
        return (isRemote == true && deviceType == DeviceCategory.MAIN_BOX && isBranoLiaEnabled == true) || isRemote == false
    }

    fun NetworkDevice.getConnectionType(): WelreVexNode.ConnectionType2? {
        // No active interfaces gives null; otherwise the first interface after
        // sortDeviceInterfaces decides the type.
        if (activeInterfaces.isEmpty()) return null
        val ndInterface =
            activeInterfaces.sortDeviceInterfaces().first()
        return when {
            isWakeOnLan == true && ndInterface.isPrimary == true -> WelreVexNode.ConnectionType2.WLAN
            (isWakeOnLan == true || isMeshDevice == true) && ndInterface.isWireless == true -> WelreVexNode.ConnectionType2.LAN
            ndInterface.isLocal == true -> WelreVexNode.ConnectionType2.POWERLINE
            else -> null
        }
    }
}
