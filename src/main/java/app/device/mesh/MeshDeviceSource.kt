/*
 * Declares one suspending load of a LabelSource from a device IP and MAC addresses.
 */
package app.device.mesh

import de.zalriza.android.branolia.core.domain.DomainResult
import textsource.LabelSource

interface MeshDeviceSource {

    suspend fun loadLabel(masterDeviceIp: String, macAddresses: List<String>): DomainResult<LabelSource>
}
