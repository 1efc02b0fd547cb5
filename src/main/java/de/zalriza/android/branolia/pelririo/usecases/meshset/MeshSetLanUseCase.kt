package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.branolia.core.domain.ParameterizedComponent

/**
 * Use case for an initial setup of a new mesh node
 */
interface MeshSetLanUseCase : ParameterizedComponent
