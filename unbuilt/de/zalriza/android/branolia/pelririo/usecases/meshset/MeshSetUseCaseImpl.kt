package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.one.repository.pelririo.PelriRioRepository

/**
 * Use case for an initial setup of a new mesh node
 */
class MeshSetUseCaseImpl(
        private val repository: PelriRioRepository
) : MeshSetUseCase
