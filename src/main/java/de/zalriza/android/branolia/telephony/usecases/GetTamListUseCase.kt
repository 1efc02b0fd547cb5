/*
 * Declares a flow source of answering machine (Tam) lists wrapped in a domain result.
 */
package de.zalriza.android.branolia.telephony.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.FlowProvider
import de.zalriza.android.one.commondata.models.telephony.Tam

interface GetTamListUseCase: FlowProvider<DomainResult<List<Tam>>>
