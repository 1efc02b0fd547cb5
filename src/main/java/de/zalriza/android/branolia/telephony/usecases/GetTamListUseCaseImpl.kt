/*
 * Supplies the answering machine list for the current device straight from the telephony
 * repository, without any mapping.
 */
package de.zalriza.android.branolia.telephony.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.commondata.models.telephony.Tam
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.repository.telephony.TelephonyRepository
import kotlinx.coroutines.flow.Flow

class GetTamListUseCaseImpl(
    private val telbeViaRepository: TelbeViaStore,
    private val telephonyRepository: TelephonyRepository
) : GetTamListUseCase {
    override val flow: Flow<DomainResult<List<Tam>>>
        get() {
            // With no current device or no MAC, an empty string is passed instead of throwing.
            return telephonyRepository.getTams(telbeViaRepository.getCurrent()?.macAddress ?: "")
        }
}
