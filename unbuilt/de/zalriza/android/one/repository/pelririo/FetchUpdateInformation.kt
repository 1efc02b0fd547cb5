/*
 * Reads the update entry from the repository's setup source for the current box's display host.
 */
package de.zalriza.android.one.repository.pelririo

import app.update.UpdateEntry

class FetchUpdateInformation(
    private val repository: PelriRioRepositoryImpl
) {

    suspend operator fun invoke(): UpdateEntry {
        // A missing client or box aborts with NullPointerException.
        return repository.setupSource.getUpdateInformation(
            httpClient = repository.getOrCreateClient()!!,
            deviceHost = repository.getCurrentBoxInfo()!!.displayHost
        )
    }

}
