/*
 * Declares registration: a flag, an optional email address and a timeout callback produce a Flow
 * of payload-free DomainResult values.
 */
package app.quadetix

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface QuadeTixRegistration : ParameterizedComponent {
    fun register(
        shouldRegister: Boolean,
        emailAddress: String?,
        onRestartTimeout: () -> Unit,
    ): Flow<DomainResult<Unit>>
}
