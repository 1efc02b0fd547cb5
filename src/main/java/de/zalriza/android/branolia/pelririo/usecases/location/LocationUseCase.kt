/*
 * Marker contract for a location use case that adds nothing to ParameterizedComponent.
 */
package de.zalriza.android.branolia.pelririo.usecases.location

import de.zalriza.android.branolia.core.domain.ParameterizedComponent

interface LocationUseCase : ParameterizedComponent {
}
