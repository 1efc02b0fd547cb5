/*
 * Wraps blocking calls on TelephonyApi, StorageFtpApi and BoxAuthApi as extension functions that
 * run in a scope the caller supplies and report through an AsyncCallback. Each public wrapper
 * passes a small private accessor to asyncCall, which launches a coroutine and delivers either the
 * value or the error that was thrown.
 */
package de.zalriza.android.one.network.utils

import app.api.BoxAuthApi
import app.api.StorageFtpApi
import app.api.TelephonyApi
import de.zalriza.efa.api.models.boxauth.SetConfigResponse
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object EfaAsyncApi {

    interface AsyncCallback<T> {
        fun onResult(result: T)
        fun onError(throwable: Throwable)
    }

    /**
     * The value is computed inside try before onResult is called. A throw from syncBlock therefore
     * goes to onError and ends the coroutine, while a throw from onResult itself is not caught
     * here. Both callbacks run on whatever dispatcher the scope uses.
     */
    private fun <T> asyncCall(
        ioCoroutineScope: CoroutineScope,
        listener: AsyncCallback<T>,
        syncBlock: () -> T
    ) {
        ioCoroutineScope.launch {
            listener.onResult(
                try {
                    syncBlock()
                } catch (e: Throwable) {
                    listener.onError(e)
                    return@launch
                }
            )
        }
    }

    /**
     * Completes with Unit once downloadRecording has returned for filePath.
     */
    fun TelephonyApi.exportFile(
        ioCoroutineScope: CoroutineScope,
        filePath: String,
        faxFileOutputStream: OutputStream,
        listener: AsyncCallback<Unit>
    ) {
        asyncCall(ioCoroutineScope, listener) {
            writeFile(this, filePath, faxFileOutputStream)
        }
    }

    private fun writeFile(
        telephonyApi: TelephonyApi,
        filePath: String,
        faxFileOutputStream: OutputStream
    ) {
        telephonyApi.downloadRecording(filePath, faxFileOutputStream)
    }


    fun StorageFtpApi.isEnabledAsync(
        ioCoroutineScope: CoroutineScope,
        listener: AsyncCallback<Boolean>
    ) {
        asyncCall(ioCoroutineScope, listener) { isEnabledState(this) }
    }

    private fun isEnabledState(storageFtpApi: StorageFtpApi) = storageFtpApi.isServerEnabled

    fun StorageFtpApi.isActiveAsync(
        ioCoroutineScope: CoroutineScope,
        listener: AsyncCallback<Boolean>
    ) {
        asyncCall(ioCoroutineScope, listener) { isActiveState(this) }
    }

    private fun isActiveState(storageFtpApi: StorageFtpApi) = storageFtpApi.isWanAccessEnabled


    /**
     * Reports setConfigResult, read inside the launched coroutine rather than on the caller's
     * thread.
     */
    fun BoxAuthApi.startAuthenticationAsync(
        ioCoroutineScope: CoroutineScope,
        listener: AsyncCallback<SetConfigResponse>
    ) {
        asyncCall(ioCoroutineScope, listener) { startAuthenticationResult(this) }
    }

    private fun startAuthenticationResult(boxAuthApi: BoxAuthApi): SetConfigResponse =
        boxAuthApi.setConfigResult


    /**
     * Reports lastSetConfig through the same asyncCall path as the start variant.
     */
    fun BoxAuthApi.stopAuthenticationAsync(
        ioCoroutineScope: CoroutineScope,
        listener: AsyncCallback<SetConfigResponse>
    ) {
        asyncCall(ioCoroutineScope, listener) { stopAuthenticationResult(this) }
    }

    private fun stopAuthenticationResult(boxAuthApi: BoxAuthApi): SetConfigResponse =
        boxAuthApi.lastSetConfig
}
