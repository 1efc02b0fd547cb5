/*
 * Passes the repository's internet state flow straight through, with no filtering or mapping.
 */
package de.zalriza.android.branolia.homescreen.domain.usecases

import homescreen.ConnectionRepository

class HomeNetworkSectionUseCaseImpl(
    private val repository: ConnectionRepository,
) : HomeNetworkSectionUseCase {

    override fun observeInternetState() = repository.observeInternetState()
}
