/*
 * Turns an API DECT device into the database DECT device model and stamps it with the caller's
 * macAddressTelbeVia.
 */
package app.mapper

object DectDeviceMapper {

  fun de.zalriza.efa.api.models.dect.DectDevice.toDectDevice(
    macAddressTelbeVia: String
  ): de.zalriza.android.one.commondata.models.homenetwork.DectDevice {
    // The database model is returned as the common-data interface type. A null API updateState
    // stays null, because the TaskResult conversion runs only when a value is present.
    return de.zalriza.android.one.database.models.DectDevice(
      dectDeviceId = id,
      dectDeviceType = deviceType.toDectDeviceType(),
      macAddressTelbeVia = macAddressTelbeVia,
      isActive = isActive,
      deviceName = name,
      modelName = model,
      isUpdateAvailable = isUpdateAvailable,
      updateState = with(NetworkMapper) { updateState?.toUpdateState() }
    )
  }
}
