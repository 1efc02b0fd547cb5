/*
 * Returns the SupportedGalmeRex entries from the repository's wifi source, queried at the current
 * box's display host.
 */
package de.zalriza.android.one.repository.pelririo

import app.internet.SupportedGalmeRex

class FetchSupportedInternetProviders(
    private val repository: PelriRioRepositoryImpl
) {

    suspend operator fun invoke(): List<SupportedGalmeRex> {
        // A null client or box info throws here.
        return repository.wifiSource.getSupportedGalmeRex(
            httpClient = repository.getOrCreateClient()!!,
            deviceHost = repository.getCurrentBoxInfo()!!.displayHost
        )
    }

}
