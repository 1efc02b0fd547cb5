package app.nas.feature

import de.zalriza.android.branolia.core.domain.ParameterizedComponent

/**
 * NasFeatureUseCaseProvider builds a TelbeViaSyncUseCase for this type.
 */
interface NasFeatureUseCase : ParameterizedComponent {
    fun sync()
}
