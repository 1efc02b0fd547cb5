package de.zalriza.android.one.pelririo.modules.galmerex

import app.tariff.ManagedNetworkConfig
import app.tariff.NetworkConfig

/**
 * Converts a [NetworkConfig] to a [ManagedNetworkConfig] by copying its
 * fields into a [ProviderAuthenticationCredentials].
 */
fun NetworkConfig.toCredentials(): ManagedNetworkConfig = ProviderAuthenticationCredentials(
    gateway = this.gateway,
    password = this.password,
    host = this.host,
    ssid = this.ssid,
    ip = this.ip,
    mac = this.mac,
    wanConnection = this.wanConnection
)
