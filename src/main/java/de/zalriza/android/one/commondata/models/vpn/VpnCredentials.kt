/*
 * Parcelable contract holding a VPN connection's IPsec identifier and pre-shared key, server
 * address, assigned IP and netmask, and user login.
 */
package de.zalriza.android.one.commondata.models.vpn

import android.os.Parcelable

interface VpnCredentials
        : Parcelable {

    val name: String
    val ipSecIdentifier: String
    var serverAddress: String
    val netmask: String
    val ip: String
    val ipSecPreSharedKey: String
    val user: String
    val password: String
}
