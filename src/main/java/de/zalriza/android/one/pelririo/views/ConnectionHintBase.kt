package de.zalriza.android.one.pelririo.views

import android.content.Context
import androidx.annotation.DrawableRes

/**
 * What a button-and-LED hint page (ButtonAndLedHintList) shows: the device to be connected
 * (its model name, its MAC address) and the Wi-Fi network it joins.
 */
abstract class ConnectionHintBase(
    val macAddress: String,
    val name: String,
    val box: String?,
) {
    protected abstract fun getDefaultDeviceName(context: Context): String

    @DrawableRes
    abstract fun getToBeConnectedIconResId(): Int

    fun getToBeConnectedTitle(context: Context): String = box ?: getDefaultDeviceName(context)

    fun getToBeConnectedText(context: Context): String =
        context.getString(R.string.connection_hint_mac_address, macAddress)

    fun getDescription(context: Context): String = context.getString(R.string.connection_hint_connect_to)

    @DrawableRes
    fun getConnectToIconResId(): Int = R.drawable.ic_hint_wifi_network

    fun getConnectToText(context: Context): String = name
}

/** The hint for a repeater that joins the mesh; [box] is its model name, null when hidden. */
class RepeaterConnectionHint(macAddress: String, name: String, box: String?) :
    ConnectionHintBase(macAddress, name, box) {
    override fun getDefaultDeviceName(context: Context): String =
        context.getString(R.string.connection_hint_repeater_default_name)

    override fun getToBeConnectedIconResId(): Int = R.drawable.ic_device_repeater_large
}

/** The hint for the mesh master box the repeater connects to. */
class MeshConnectionHint(macAddress: String, name: String, box: String?) :
    ConnectionHintBase(macAddress, name, box) {
    override fun getDefaultDeviceName(context: Context): String =
        context.getString(R.string.connection_hint_mesh_default_name)

    override fun getToBeConnectedIconResId(): Int = R.drawable.ic_product_telbevia
}
