/*
 * Reads internet connection configurations as product details from the repository's mesh source
 * for the current box.
 */
package de.zalriza.android.one.repository.pelririo

import app.tariff.ProductDetails

class FetchInternetConnectionConfigurations(
    private val repository: PelriRioRepositoryImpl
) {

    suspend operator fun invoke(): List<ProductDetails> {
        // Throws NullPointerException when no client or no current box info is available.
        return repository.meshSource.getInternetConnectionConfigurations(
            httpClient = repository.getOrCreateClient()!!,
            deviceHost = repository.getCurrentBoxInfo()!!.displayHost
        )
    }

}
