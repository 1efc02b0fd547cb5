/*
 * Declares a contract that waits by serial for a repeater to become meshed, where a null result
 * means it is unavailable.
 */
package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import de.zalriza.android.one.commondata.models.BoxInfo

interface WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase: ParameterizedComponent {
    suspend operator fun invoke(serial: String, timeout: Long, startDelay: Long = 0): BoxInfo?
}
