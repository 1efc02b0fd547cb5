/*
 * Holds the setup state of a mesh set: router and device summaries from callers, plus a connection
 * id, setup status, tariff uid and IP client flag taken from the first entry of a product list.
 * update stores the two summaries and then refreshes each derived field from that list. uplinkType
 * and connectionType are changed only by direct assignment.
 */
package app.mesh.config

import app.router.info.RouterInfo
import app.router.info.RouterType
import app.tariff.ProductDetails
import app.tariff.SetupStatus2
import device.info.SummaryState

class MeshSetConfiguration(
    var meshInformation: RouterInfo? = null,
    var deviceInformation: SummaryState? = null,
    var uplinkType: RouterType? = null,
    var connectionType: ConnectionType2? = null,
) {
    var connectionId: Int? = null
        private set

    var connectionStatus: SetupStatus2? = null
        private set

    private var usesIpClient: Boolean = false
    var tariffUid: String? = null
        private set

    fun setTariffUid(tariffUid: String) {
        this.tariffUid = tariffUid
    }

    /**
     * Equality and hashCode use only the four constructor properties, so configurations that
     * differ just in connection id, status, tariff uid or IP client flag compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is MeshSetConfiguration -> false
            this.meshInformation != other.meshInformation -> false
            this.deviceInformation != other.deviceInformation -> false
            this.uplinkType != other.uplinkType -> false
            this.connectionType != other.connectionType -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        var result = meshInformation?.hashCode() ?: 0
        result = 31 * result + (deviceInformation?.hashCode() ?: 0)
        result = 31 * result + (uplinkType?.hashCode() ?: 0)
        result = 31 * result + (connectionType?.hashCode() ?: 0)
        return result
    }

    /**
     * True only when the first entry's location is ipclient_lan or ipclient_wifi; a null or empty
     * list gives false.
     */
    fun updateUsesIpClient(internetConnections: List<ProductDetails>?) {
        usesIpClient =
            internetConnections?.firstOrNull()?.location == "ipclient_lan" || internetConnections?.firstOrNull()?.location == "ipclient_wifi"
    }

    fun update(
        meshInformation: RouterInfo?,
        deviceInformation: SummaryState?,
        internetConnections: List<ProductDetails>?
    ) {
        this.meshInformation = meshInformation
        this.deviceInformation = deviceInformation
        updateConnectionInfo(internetConnections)
        updateTariffUid(internetConnections)
        updateUsesIpClient(internetConnections)
    }

    /**
     * A null or empty list clears both the connection id and the status to null.
     */
    fun updateConnectionInfo(internetConnections: List<ProductDetails>?) {
        val connectionInfo = internetConnections?.firstOrNull()
        this.connectionId = connectionInfo?.port
        this.connectionStatus = connectionInfo?.setupStatus
    }

    /**
     * Stores the first entry's location, the same value isIpClientConnection compares.
     */
    fun updateTariffUid(internetConnections: List<ProductDetails>?) {
        this.tariffUid = internetConnections?.firstOrNull()?.location
    }

    override fun toString(): String {
        return "MeshSetConfiguration(meshInformation=$meshInformation, deviceInformation=$deviceInformation, uplinkType=$uplinkType, connectionType=$connectionType)"
    }
}
