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
    // The name is uppercased first, so a mixed-case API constant still matches. A name with no
    // AccessState counterpart throws IllegalArgumentException.
    return NetworkDevice.AccessState.valueOf(name.uppercase())
  }

  fun UpdateState.toUpdateState(): TaskResult {
    // Requires an exact name match in TaskResult, otherwise valueOf throws.
    return TaskResult.valueOf(name)
  }

  /**
   * The prefixes are tested in order and the first match wins. A null modelName yields UNDEFINED.
   */
  fun NetworkDevice.toConnectionType(): NewDeviceEntry.ConnectionType2 {
    return when {
      modelName?.startsWith("Ethernet") == true -> NewDeviceEntry.ConnectionType2.LAN
      modelName?.startsWith("802.11") == true -> NewDeviceEntry.ConnectionType2.WIFI
      modelName?.startsWith("HomePlug") == true -> NewDeviceEntry.ConnectionType2.POWERLINE
      else -> NewDeviceEntry.ConnectionType2.UNDEFINED
    }
  }

  fun HostItem.toNetworkDevice(
    macAddressTelbeVia: String
  ): NetworkDevice {
    // A null flag from the host item becomes false. A missing wanAccess becomes
    // AccessState.UNKNOWN instead of failing the name lookup.
    return de.zalriza.android.one.database.models.NetworkDevice(
      id = index,
      macAddressTelbeVia = macAddressTelbeVia,
      macAddress = macAddress,
      ipAddressList = StringListConverter().splitToList(macAddressList),
      deviceType = model,
      deviceName = hostName,
      friendlyName = friendlyName,
      isFriendlyNameWritable = friendlyNameWriteable ?: false,
      isActive = isActive,
      isGuest = guest ?: false,
      isVpn = vpn ?: false,
      deviceId = requestClient,
      isUpdateAvailable = isUpdateAvailable,
      state = updateSuccessful.toUpdateState(),
      infoUrl = infoUrl,
      interfaceType = interfaceType,
      ipAddress = ipAddress,
      url = url,
      speed = speed,
      port = port,
      accessStatus = wanAccess?.toWanAccessState() ?: NetworkDevice.AccessState.UNKNOWN,
      disallow = disallow,
      realtimePriority = realtimePriority,
      addTicketAvailable = addTicketAvailable ?: false,
      hostFilterEditHide = hostFilterEditHide ?: false,
      meshable = meshable
    )
  }
}
