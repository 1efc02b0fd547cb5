/*
 * Reads PelriRioInformation from the repository's pelriRioDataSource, using the shared client and
 * the current box's display host.
 */
package de.zalriza.android.one.repository.pelririo

import quadetix.PelriRioInformation

class FetchPelriRioInformation(
    private val repository: PelriRioRepositoryImpl
) {

    suspend operator fun invoke(): PelriRioInformation {
        // Either missing value throws NullPointerException.
        return repository.pelriRioDataSource.getPelriRioInformation(
            httpClient = repository.getOrCreateClient()!!,
            deviceHost = repository.getCurrentBoxInfo()!!.displayHost
        )
    }

}
