/*
 * Declares the contract for searching boxes, with defaults of 35000 for timeout and 0 for start
 * delay.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import de.zalriza.android.one.commondata.models.BoxInfo

interface BoxInfoUseCase2 : ParameterizedComponent {
    suspend fun fetchBoxInfos(timeout: Long = 35000L, startDelay: Long = 0L): List<BoxInfo>
}
