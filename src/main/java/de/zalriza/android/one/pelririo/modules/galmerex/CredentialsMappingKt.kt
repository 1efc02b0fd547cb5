package de.zalriza.android.one.pelririo.modules.galmerex

import app.tariff.ManagedNetworkConfig
import app.tariff.NetworkConfig

/**
 * Converts a [NetworkConfig] to a [ManagedNetworkConfig] by copying its
 * fields into a [ProviderAuthenticationCredentials].
 */
fun NetworkConfig.toCredentials(): ManagedNetworkConfig = ProviderAuthenticationCredentials(
    username = this.username,
    password = this.password,
    startCode = this.startCode,
    fiberInstallationId = this.fiberInstallationId,
    lineIdentification = this.lineIdentification,
    userNumber = this.userNumber,
    mobile = this.mobile
)
