/*
 * Reads device details for setup from the repository's network source, addressed to the current
 * box's display host.
 */
package de.zalriza.android.one.repository.pelririo

import device.info.DeviceDetails

class FetchSetupConfiguration(
    private val repository: PelriRioRepositoryImpl
) {

    suspend operator fun invoke(): DeviceDetails {
        // A null client or box info throws NullPointerException.
        return repository.networkSource.getSetupConfiguration(
            httpClient = repository.getOrCreateClient()!!,
            deviceHost = repository.getCurrentBoxInfo()!!.displayHost
        )
    }

}
