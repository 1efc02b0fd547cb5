/*
 * Maps each mesh uplink kind, Wi-Fi or LAN, to resource ids for its label, description and icon.
 */
package app.mesh.config

enum class MeshUplinkType(val text: Int, val description: Int, val icon: Int) {
    WIFI(R.string.wifi_connection, R.string.modx_initial_setup_box_will_calculate_desired_speed_descr, R.drawable.wifi),
    LAN(R.string.lan_ethernet, R.string.modx_initial_setup_box_will_use_desired_speed_descr, R.drawable.network)
}
