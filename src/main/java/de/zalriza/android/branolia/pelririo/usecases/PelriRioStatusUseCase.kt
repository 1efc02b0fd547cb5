/*
 * Declares a single synchronous check that returns a Boolean setup status.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.ParameterizedComponent

internal interface PelriRioStatusUseCase: ParameterizedComponent {
    fun isPelriRioDone(): Boolean
}
