/*
 * Maps host-list API data to the database NetworkDevice and derives related enums. toNetworkDevice
 * fills defaults for nullable flags and converts the update state and WAN access. toConnectionType
 * classifies a device for timeline entries by the prefix of its model name.
 */
package app.mapper

import app.converter.StringListConverter
import app.network4.TaskResult
import app.timeline.entry.NewDeviceEntry
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.efa.api.models.UpdateState
import de.zalriza.efa.api.models.homenetwork.HostItem
import de.zalriza.efa.api.models.hostfilter.WANAccessState

object NetworkMapper {

  fun WANAccessState.toWanAccessState(): NetworkDevice.AccessState {
    // The API name is uppercased before the lookup, so case differences are tolerated, but unknown
    // names still throw IllegalArgumentException.
    return NetworkDevice.AccessState.valueOf(name.uppercase())
  }

  fun UpdateState.toUpdateState(): TaskResult {
    return TaskResult.valueOf(name)
  }

  fun NetworkDevice.toConnectionType(): NewDeviceEntry.ConnectionType {
    // The prefixes are tested in order. For example, "802.11ac" gives WIFI, while a null modelName
    // matches no prefix and gives UNDEFINED.
    return when {
      modelName?.startsWith("Ethernet") == true -> NewDeviceEntry.ConnectionType.LAN
      modelName?.startsWith("802.11") == true -> NewDeviceEntry.ConnectionType.WIFI
      modelName?.startsWith("HomePlug") == true -> NewDeviceEntry.ConnectionType.POWERLINE
      else -> NewDeviceEntry.ConnectionType.UNDEFINED
    }
  }

  fun HostItem.toNetworkDevice(
    macAddressTelbeVia: String
  ): NetworkDevice {
    // The MAC address list passes through StringListConverter. Missing optional flags default to
    // false, a missing update state stays null, and a missing WAN access becomes UNKNOWN.
    return de.zalriza.android.one.database.models.NetworkDevice(
      networkDeviceId = index,
      macAddressTelbeVia = macAddressTelbeVia,
      macAddressNetworkDevice = macAddress,
      macAddressList = StringListConverter().getModelValue(macAddressList),
      modelNameField = model,
      hostNameField = hostName,
      friendlyName = friendlyName,
      isFriendlyNameWriteable = friendlyNameWriteable ?: false,
      isActive = isActive,
      isGuestField = guest ?: false,
      isVpnConnection = vpn ?: false,
      isRequestClient = requestClient,
      isUpdateAvailable = isUpdateAvailable,
      updateState = updateState?.toUpdateState(),
      updateInfoUrl = infoUrl,
      interfaceType = interfaceType,
      ipAddress = ipAddress,
      serviceUrl = url,
      speed = speed,
      ethernetPort = port,
      wanProfileAccessState = wanAccess?.toWanAccessState() ?: NetworkDevice.AccessState.UNKNOWN,
      isWanAccessDeviceLockEnabled = disallow,
      isRealtimePriorityEnabled = realtimePriority,
      isAddTicketAvailable = addTicketAvailable ?: false,
      isHostFilterEditingHidden = hostFilterEditHide ?: false,
      isMeshable = meshable
    )
  }
}
