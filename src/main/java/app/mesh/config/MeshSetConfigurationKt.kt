/*
 * Extension checks over MeshSetConfiguration: readiness from the setup status, and IP client use
 * from the tariff uid.
 */
package app.mesh.config

import app.tariff.SetupStatus2

fun MeshSetConfiguration.isConnectionReady(): Boolean {
    return connectionStatus == SetupStatus2.INPUT_NEEDED ||
            connectionStatus == SetupStatus2.SUCCESS
}

fun MeshSetConfiguration.isIpClientConnection(): Boolean {
    return tariffUid == "ipclient_wifi" || tariffUid == "ipclient_lan"
}
