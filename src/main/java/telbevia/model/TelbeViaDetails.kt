package telbevia.model

/**
 * Passes the shared fields unchanged, so displayName and isConnected behave as in TelbeVia2.
 */
class TelbeViaDetails(
    telbeViaModel: String,
    telbeViaIp: String,
    connectionStatus: ConnectionStatus,
    isSelected: Boolean,
    telbeViaName: String?,
    isMeshSetProduct: Boolean,
    val telbeViaOsVersion: String,
    val telbeViaBranoLiaAddress: String,
    val isExternalLinkEnabled: Boolean,
) : TelbeVia2(telbeViaModel, telbeViaIp, connectionStatus, isSelected, telbeViaName, isMeshSetProduct)
