/*
 * Logs in to a box by building credentials, creating a client from them and running
 * observeInternetConnections to completion on it. Only after that does it store the client and
 * credentials in the repository. Failures are returned as an ErrorResult instead of being thrown,
 * and a RestException is mapped first.
 */
package de.zalriza.android.one.repository.pelririo

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.efa.api.exceptions.RestException
import errors.RestExceptionMapper

class LoginTask(
    private val repository: PelriRioRepositoryImpl,
    private val boxInfo: BoxInfo,
    private val userName: String,
    private val password: String
) {

    suspend operator fun invoke(): DomainResult<Unit> {
        return try {
            val credentials = PelriRioRepository.Credentials(
                boxInfo = boxInfo, userName = userName, password = password
            )
            val httpClient = repository.createClientFor(credentials)

            // If this call throws, setClientAndCredentials is skipped, so the repository keeps
            // whatever client it already had.
            httpClient.observeInternetConnections().toCompletion()

            // Remember the client together with the credentials it was created from
            repository.setClientAndCredentials(httpClient, credentials)

            DomainResult.SuccessResult(Unit)
        } catch (e: Exception) {
            if (e is RestException) {
                DomainResult.ErrorResult(RestExceptionMapper.mapRestException(e) as Exception)
            } else {
                DomainResult.ErrorResult(e)
            }
        }
    }

}
