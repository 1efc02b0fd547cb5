/*
 * Declares a login that takes box info with a user name and password and reports the outcome as a
 * flow of domain results that carry no data.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import de.zalriza.android.one.commondata.models.BoxInfo
import kotlinx.coroutines.flow.Flow

internal interface BoxLoginUseCase: ParameterizedComponent {
    fun login(boxInfo: BoxInfo, userName: String, password: String): Flow<DomainResult<Unit>>
}
