/*
 * Reads mesh information from the repository's access source, addressed to the current box's
 * display host.
 */
package de.zalriza.android.one.repository.pelririo

import quadetix.MeshInformation

class FetchMeshInformation(
    private val repository: PelriRioRepositoryImpl
) {

    suspend operator fun invoke(): MeshInformation {
        // Fails with NullPointerException if either the client or the box info is null.
        return repository.accessSource.getMeshInformation(
            httpClient = repository.getOrCreateClient()!!,
            deviceHost = repository.getCurrentBoxInfo()!!.displayHost
        )
    }

}
