/*
 * Implements the memberless use case interface and only holds a mesh device source.
 */
package de.zalriza.android.branolia.pelririo.usecases

import app.device.mesh.MeshDeviceSource

internal class HostEntryUseCaseImpl(
    private val hostEntryRepositoryImpl: MeshDeviceSource
) : PelriRioUseCase
