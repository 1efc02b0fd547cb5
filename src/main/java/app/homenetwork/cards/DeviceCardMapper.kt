package app.homenetwork.cards

import android.content.Context
import app.connection.ui.NetworkDeviceCardModel
import app.network4.NetworkNode
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.homenetwork.DectDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice

/**
 * Central mapper for creating [NetworkDeviceCardModel] instances.
 * Delegates to specialized mappers based on the device type:
 * - [NetworkDeviceCardMapper] for [NetworkDevice] instances
 * - [DectDeviceCardMapper] for [DectDevice] instances
 */
object DeviceCardMapper {
    /**
     * Build a [NetworkDeviceCardModel] for the given [NetworkNode].
     * @receiver node to create the card for
     * @param generateFullNetworkDeviceCard generate the full feature requiring card instead of a lean one
     * @param context used to represent values
     * @param telbeVia associated telbevia to determine available features
     * @param renameDeviceFeatureAvailable whether the device rename feature is available
     * @throws [IllegalArgumentException] if the datatype doesn't match [NetworkDevice] or [DectDevice]
     */
    fun NetworkNode.toCard(
        generateFullNetworkDeviceCard: Boolean,
        context: Context,
        telbeVia: TelbeVia?,
        renameDeviceFeatureAvailable: Boolean?,
    ): NetworkDeviceCardModel {
        // Dispatches on runtime type. DectDevice is checked first, so a node matching both types
        // gets the DECT card.
        return when (this) {
            is DectDevice -> with(DectDeviceCardMapper) { toCard(context) }

            is NetworkDevice -> with(NetworkDeviceCardMapper) {
                buildCard(
                    context = context,
                    generateFullNetworkDeviceCard = generateFullNetworkDeviceCard,
                    telbeVia = telbeVia,
                    renameDeviceFeatureAvailable = renameDeviceFeatureAvailable,
                )
            }

            else -> {
                // Any other NetworkNode implementation has no card mapping here. It fails instead
                // of yielding an empty card.
                throw IllegalArgumentException("Could not determine datatype of $this")
            }
        }
    }
}
