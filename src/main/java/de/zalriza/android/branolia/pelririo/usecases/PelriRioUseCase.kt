/*
 * Declares a use case type with no members beyond those of the parameterized component.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.ParameterizedComponent

internal interface PelriRioUseCase : ParameterizedComponent
