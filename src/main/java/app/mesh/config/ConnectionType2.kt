package app.mesh.config

/**
 * How the mesh repeater is joined to the box: over Wi-Fi (WPS buttons) or a LAN cable. Chosen on
 * the mesh set module's connection type screen and kept in MeshSetConfiguration.
 */
enum class ConnectionType2 {
    WIFI,
    LAN,
}
