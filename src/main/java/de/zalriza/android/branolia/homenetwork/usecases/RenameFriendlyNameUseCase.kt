/*
 * Declares the rename operation: callers pass a device IP and new name, and receive loading, error
 * or success states as a flow.
 */
package de.zalriza.android.branolia.homenetwork.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface RenameFriendlyNameUseCase : ParameterizedComponent {

    operator fun invoke(ipAddress: String, newName: String): Flow<DomainResult<Unit>>
}
