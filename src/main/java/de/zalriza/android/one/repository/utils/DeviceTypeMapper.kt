/*
 * Classifies a device as mesh set, box or repeater. It checks the mesh-set flag first and then
 * tests the model name for two case-insensitive substrings.
 */
package de.zalriza.android.one.repository.utils

import connection.ConnectedClient
import java.util.Locale

object DeviceTypeMapper {
    private fun isTelbeVia(modelName: String): Boolean {
        // Locale.ROOT keeps the match independent of the device locale.
        val upperCase = modelName.uppercase(Locale.ROOT)
        return "FRITZ!BOX" in upperCase
    }

    private fun isRepeater(modelName: String): Boolean {
        val upperCase = modelName.uppercase(Locale.ROOT)
        return "FRITZ!REPEATER" in upperCase
    }

    fun toDeviceType(modelName: String, isMeshSetProduct: Boolean?): ConnectedClient {
        return when {
            // This is checked first, so a flagged mesh set wins over its model name. A null flag
            // counts as false.
            isMeshSetProduct == true -> ConnectedClient.MESH_SET
            isTelbeVia(modelName) -> ConnectedClient.FRITZ_BOX
            isRepeater(modelName) -> ConnectedClient.REPEATER
            else -> TODO("There should be no more device types. Expand this if necessary!")
        }
    }
}
