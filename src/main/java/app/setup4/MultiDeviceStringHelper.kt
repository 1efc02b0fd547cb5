package app.setup4

import android.util.Log
import androidx.annotation.ArrayRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import connection.ConnectedClient

/**
 * Helper functions to pick a string out of a string array depending on
 * what a client is connected to
 */

/**
 * For clients which are connected to the box, to a repeater or to a mesh set
 */
@Composable
internal fun determineClientConnectedToString(
    connectedTo: ConnectedClient,
    @ArrayRes arrayResId: Int
): String {
    // Expects three entries in this order: box, repeater, mesh set. A missing entry raises
    // ArrayIndexOutOfBoundsException, which is logged and rethrown.
    val strings: Array<String> = LocalContext.current.resources.getStringArray(arrayResId)
    // Catches any Exception, unlike the sibling helpers, but always rethrows it after logging.
    return try {
        when (connectedTo) {
            ConnectedClient.FRITZ_BOX -> strings[0]
            ConnectedClient.REPEATER -> strings[1]
            ConnectedClient.MESH_SET -> strings[2]
        }
    } catch (e: Exception) {
        Log.e(
            "MultiDeviceStringHelper",
            "There was no string in array $arrayResId for deviceType: ${connectedTo.name}."
        )
        throw e
    }
}

/**
 * For clients which are connected to a repeater or to a mesh set
 */
@Composable
internal fun determineClientConnectedToNoBoxString(
    connectedTo: ConnectedClient,
    @ArrayRes arrayResId: Int
): String {
    val strings: Array<String> = LocalContext.current.resources.getStringArray(arrayResId)
    return try {
        when (connectedTo) {
            // Box clients are rejected because this array has only two entries: repeater first,
            // mesh set second. This IllegalArgumentException is not caught below, so it is not
            // logged.
            ConnectedClient.FRITZ_BOX -> throw IllegalArgumentException(
                "Client is connected to $connectedTo. " +
                        "Use function `clientConnectedToString` instead!"
            )
            ConnectedClient.REPEATER -> strings[0]
            ConnectedClient.MESH_SET -> strings[1]
        }
    } catch (e: ArrayIndexOutOfBoundsException) {
        Log.e(
            "MultiDeviceStringHelper",
            "There was no string in array $arrayResId for deviceType: ${connectedTo.name}."
        )
        throw e
    }
}

/**
 * For clients which are connected to the box or to a repeater; a mesh set
 * is treated like a repeater
 */
@Composable
internal fun determineClientConnectedToIgnoreMeshString(
    connectedTo: ConnectedClient,
    @ArrayRes arrayResId: Int
): String {
    // Expects two entries, box at index 0 and repeater at 1. A mesh set reuses index 1.
    val strings: Array<String> = LocalContext.current.resources.getStringArray(arrayResId)
    return try {
        when (connectedTo) {
            ConnectedClient.FRITZ_BOX -> strings[0]
            ConnectedClient.REPEATER -> strings[1]
            ConnectedClient.MESH_SET -> strings[1] // same as for REPEATER
        }
    } catch (e: ArrayIndexOutOfBoundsException) {
        Log.e(
            "MultiDeviceStringHelper",
            "There was no string in array $arrayResId for deviceType: ${connectedTo.name}."
        )
        throw e
    }
}

/**
 * For clients which are connected to a repeater or to a mesh set
 */
@Composable
internal fun determineRepeaterAmountString(
    clientConnectedTo: ConnectedClient,
    @ArrayRes arrayResId: Int
): String {
    val strings: Array<String> = LocalContext.current.resources.getStringArray(arrayResId)
    return try {
        // Uses the same two-entry layout as determineClientConnectedToNoBoxString. Any other type,
        // box included, throws IllegalArgumentException without logging.
        when (clientConnectedTo) {
            ConnectedClient.REPEATER -> strings[0]
            ConnectedClient.MESH_SET -> strings[1]
            else -> throw IllegalArgumentException(
                "Client is connected to $clientConnectedTo. " +
                        "This function should not be used in this case!"
            )
        }
    } catch (e: ArrayIndexOutOfBoundsException) {
        Log.e(
            "MultiDeviceStringHelper",
            "There was no string in array $arrayResId for deviceType: ${clientConnectedTo.name}."
        )
        throw e
    }
}
