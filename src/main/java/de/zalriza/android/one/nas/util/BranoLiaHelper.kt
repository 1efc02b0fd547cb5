package de.zalriza.android.one.nas.util

import de.zalriza.android.one.repository.RepositoryProvider

/**
 * The current box's address on the internet through the maker's DNS service (its domain name), if
 * the box has one.
 */
class BranoLiaHelper private constructor() {

    val address: String?
        get() = RepositoryProvider.getTelbeViaRepository().getCurrent()?.remoteAccess?.branoLiaDomain

    companion object {
        private val instance = BranoLiaHelper()

        @JvmStatic
        fun getInstance(): BranoLiaHelper = instance
    }
}
