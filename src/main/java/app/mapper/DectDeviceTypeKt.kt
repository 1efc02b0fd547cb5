/*
 * Maps an API DECT device type to DeviceType by constant name, so both enums must share every
 * name.
 */
package app.mapper

import app.network4.DeviceType
import de.zalriza.efa.api.models.dect.DectDeviceType

fun DectDeviceType.toDectDeviceType(): DeviceType {
  // valueOf throws IllegalArgumentException when DeviceType has no constant with the same name.
  return DeviceType.valueOf(this.name)
}
