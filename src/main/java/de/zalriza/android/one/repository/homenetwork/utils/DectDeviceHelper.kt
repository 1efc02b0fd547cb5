/*
 * Converts DECT device records from the API into the app's DECT device model through
 * DectDeviceMapper, tagging each one with macAddressTelbeVia.
 */
package de.zalriza.android.one.repository.homenetwork.utils

import de.zalriza.efa.api.models.dect.DectDevice
import app.mapper.DectDeviceMapper

internal object DectDeviceHelper {
    fun mapDectDevices(macAddressTelbeVia: String, efaDectDevices: List<DectDevice>?): List<de.zalriza.android.one.commondata.models.homenetwork.DectDevice> =
        mutableListOf<de.zalriza.android.one.commondata.models.homenetwork.DectDevice>().apply {
            // A null input list gives an empty result, and the output keeps the input order.
            efaDectDevices?.forEach { efaDectDevice ->
                add(with(DectDeviceMapper) { efaDectDevice.toDectDevice(macAddressTelbeVia) })
            }
        }
}
