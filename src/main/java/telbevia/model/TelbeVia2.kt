package telbevia.model

/**
 * Open so TelbeViaDetails can add its fields on top of the shared ones.
 */
open class TelbeVia2(
    val telbeViaModel: String,
    val telbeViaIp: String,
    val connectionStatus: ConnectionStatus,
    val isSelected: Boolean,
    val telbeViaName: String?,
    val isMeshSetProduct: Boolean,
) {
    // Falls back to the model when no name is set.
    val displayName: String
        get() = telbeViaName?.ifEmpty { telbeViaModel } ?: telbeViaModel

    /**
     * Limited, no-internet and all telephony states count as connected, even when telephony is not
     * active.
     */
    val isConnected: Boolean
        get() = when (connectionStatus) {
            ConnectionStatus.CONNECTED,
            ConnectionStatus.ACTIVE,
            ConnectionStatus.CONNECTION_LIMITED,
            ConnectionStatus.CONNECTION_WITHOUT_INTERNET,
            ConnectionStatus.TELEPHONY_ACTIVE,
            ConnectionStatus.TELEPHONY_LIMITED,
            ConnectionStatus.TELEPHONY_NOT_ACTIVE -> true
            ConnectionStatus.DISCONNECTED,
            ConnectionStatus.CONNECTION_ERROR,
            ConnectionStatus.CONNECTION_ERROR_LAN,
            ConnectionStatus.CONNECTION_ERROR_WAN,
            ConnectionStatus.NOT_REACHABLE,
            ConnectionStatus.UNKNOWN -> false
        }
}
