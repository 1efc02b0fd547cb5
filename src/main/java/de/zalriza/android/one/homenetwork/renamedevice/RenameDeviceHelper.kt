/*
 * Runs the two box calls the rename dialog needs inside a coroutine scope supplied by the caller,
 * and reports the outcome through callbacks. getInfo reads the name-length limits on the IO
 * dispatcher, then returns to the scope's own context before calling back. renameDeviceByIp
 * collects the rename use case's flow and maps each result to a callback. The use case is obtained
 * once, when the object is first initialised.
 */
package de.zalriza.android.one.homenetwork.renamedevice

import app.usecase.HomeNetworkUseCaseProvider
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.homenetwork.usecases.RenameFriendlyNameUseCase
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.efa.api.models.homenetwork.GetHostsInfoResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RenameDeviceHelper {

    private const val LOG_TAG: String = "RenameDeviceHelper"

    private val useCase: RenameFriendlyNameUseCase

    init {
        val useCaseProvider = HomeNetworkUseCaseProvider()
        // Cast to the requested type; the provider's result is assumed to be that use case.
        useCase = useCaseProvider.provide(RenameFriendlyNameUseCase::class) as RenameFriendlyNameUseCase
    }

    fun getInfo(
        macA: String,
        coroutineScope: CoroutineScope,
        successCallback: (min: Int, max: Int) -> Unit,
        errorCallback: (Exception) -> Unit
    ) {

        coroutineScope.launch {
            // Packs either both limits or the caught exception into one Triple, so the callbacks
            // run outside the IO context.
            val result: Triple<Int?, Int?, Exception?> = withContext(Dispatchers.IO) {
                try {
                    val networkApi = (BoxConnectionManagerProvider.getManager())
                        .getClient(macA)
                        .getHomeNetworkApi()
                    val limits: GetHostsInfoResponse.Limits = networkApi.getHostsInfo().getLimits()
                    Triple(limits.min, limits.max, null)
                } catch (ex: Exception) {
                    // The error is logged here and also handed to errorCallback below.
                    Logger.instance.error(LOG_TAG, ex.message)
                    Triple(null, null, ex)
                }
            }
            val min: Int? = result.first
            val max: Int? = result.second
            val exception: Exception? = result.third
            // Success needs both limits to be non-null; the error callback runs only when the call
            // threw.
            if (min != null && max != null) {
                successCallback(min, max)
            } else if (exception != null && min == null && max == null) {
                errorCallback(exception)
            }
        }
    }

    fun renameDeviceByIp(
        ip: String,
        newName: String,
        coroutineScope: CoroutineScope,
        successCallback: () -> Unit,
        errorCallback: (Exception) -> Unit
    ) {
        coroutineScope.launch {
            // The flow can emit a loading result before a success or error result.
            val flow: Flow<DomainResult<Unit>> = useCase(ip, newName)
            // Each result invokes its callback in the launching scope, so cancelling that scope
            // stops further callbacks.
            flow.collect { result ->
                when (result) {
                    is DomainResult.ErrorResult -> errorCallback(result.exception)
                    is DomainResult.LoadingResult -> {
                    } // nothing to do here
                    is DomainResult.SuccessResult -> successCallback()
                }
            }
        }
    }
}
