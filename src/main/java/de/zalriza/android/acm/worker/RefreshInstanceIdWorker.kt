/*
 * Re-sends the locally stored app instance, with a freshly acquired token and the current SDK
 * level, to the ARS registration once the app is registered. doWork checks the register status and
 * loads the stored instance and relay response. It then obtains a token through
 * runBlockingWithToken on the IO dispatcher and passes the outcome to handleTokenResult, which
 * saves the instance and calls refreshArsRegistration. Results travel back as a Boolean/message
 * pair copied into locals, and become a WorkManager Result carrying a "message" entry. Failures
 * flag the instance with refreshNeeded = true, while an HTTP 401 clears the registration and
 * session instead.
 */
package de.zalriza.android.acm.worker

import android.content.Context
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.acm2.AcmRegistry
import app.acm2.LogLevel
import de.zalriza.android.acm.model.AcmAppInstance
import model.AppInstanceUpdateRequest
import de.zalriza.android.acm.model.RelayResponse
import de.zalriza.android.acm.services.ArsAppRegisterService
import de.zalriza.android.acm.services.BaseAppRegisterService
import de.zalriza.android.acm.services.runBlockingWithToken
import retrofit2.HttpException
import kotlinx.coroutines.Dispatchers as d0_2
import kotlinx.coroutines.withContext
import app.relay.RelayApiBuilder

open class RefreshInstanceIdWorker(
    appContext: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(appContext, parameters) {

    override suspend fun doWork(): Result {

        logInfo("refresh command")

        // Only a completed registration has anything to refresh; any other status ends as success
        // rather than failure, with an explanatory message.
        if (BaseAppRegisterService.getRegisterStatus(applicationContext)
            != BaseAppRegisterService.RegisterStatus.DONE
        ) {
            logInfo("nothing to refresh")
            val out = Data.Builder().putString("message", "nothing to refresh").build()
            return Result.success(out)
        }

        // Both stored objects are required before any token work, and a missing one fails the work
        // immediately with a message naming which could not be loaded.
        val acmAppInstance =
            ArsAppRegisterService.loadAcmAppInstance(applicationContext)
                ?: return Result.failure(
                    Data.Builder().putString("message", "unable to access AcmAppInstance").build())
        val relayResponse =
            ArsAppRegisterService.loadRelayResponse(applicationContext)
                ?: return Result.failure(
                    Data.Builder().putString("message", "unable to access relayResponse").build())

        // These locals are written inside the token callback and read after withContext returns;
        // failureMessage stays empty when the refresh succeeds.
        var wasRefreshSuccessful = false
        var failureMessage = ""
        withContext(d0_2.IO) {
            // The callback only copies the pair out, and null is what the lambda hands back to
            // runBlockingWithToken.
            runBlockingWithToken("RefreshInstanceIdWorker") { tokenResult ->
                handleTokenResult(acmAppInstance, tokenResult, relayResponse).also {
                    wasRefreshSuccessful = it.first
                    failureMessage = it.second
                }
                null
            }
        }
        // Example: a token is acquired but ARS answers 500, giving (false, "failed to update token
        // in ARS"), so the work fails with that message.
        return if (wasRefreshSuccessful) {
            Result.success(
                Data.Builder().putString("message", "successfully refreshed token").build())
        } else {
            Result.failure(
                Data.Builder().putString("message", failureMessage).build())
        }
    }

    private fun handleTokenResult(
        acmAppInstance: AcmAppInstance,
        tokenResult: kotlin.Result<String>,
        relayResponse: RelayResponse,
    ): Pair<Boolean, String> {
        // A failed kotlin.Result yields null here, and the instance is then flagged refreshNeeded
        // = true to record that the refresh is still outstanding.
        val newToken = tokenResult.getOrNull()
        if (newToken == null) {
            showNotification(
                applicationContext,
                LogLevel.REGISTRATION_FAILED,
                "Failed updating ARS registration")
            ArsAppRegisterService.updateAcmAppInstance(
                applicationContext,
                refreshNeeded = true)
            return Pair(false, "unable to acquire new token")
        } else {
            // The new token and SDK level are saved locally before the network call, so the stored
            // instance keeps them even if the ARS update fails.
            acmAppInstance.appToken = newToken
            acmAppInstance.setOsVersion(Build.VERSION.SDK_INT.toString())
            ArsAppRegisterService.saveAcmAppInstance(applicationContext, acmAppInstance)
            val regSuccess = refreshArsRegistration(acmAppInstance, relayResponse)
            return Pair(regSuccess, if (regSuccess) "" else "failed to update token in ARS")
        }
    }

    private fun logInfo(message: String) {
        AcmRegistry.callbacks.config.info("RefreshInstanceIdWorker", message)
    }

    private fun logError(message: String, throwable: Throwable?) {
        // Without a throwable, the message goes to the info log rather than the error log.
        if (throwable != null) {
            AcmRegistry.callbacks.config.error("RefreshInstanceIdWorker", message, throwable)
        } else {
            AcmRegistry.callbacks.config.info("RefreshInstanceIdWorker", message)
        }
    }


    private fun refreshArsRegistration(
        acmAppInstance: AcmAppInstance,
        relayResponse: RelayResponse,
    ): Boolean {
        return try {
            logInfo("refresh ARS registration")

            val arsApi = RelayApiBuilder(
                applicationContext,
                relayResponse.appRelayAddress,
                relayResponse.appRelayPassword,
            ).build()

            // appRelayAddress is force-unwrapped here, so a null address throws
            // NullPointerException, which the catch below treats as a generic failure.
            val response = arsApi.updateRegistration(
                relayResponse.appRelayAddress!!,
                AppInstanceUpdateRequest(acmAppInstance)
            ).execute()
            // Retrofit reports non-2xx responses as unsuccessful rather than throwing, so they are
            // wrapped in HttpException to reach the catch block with their status code.
            if (!response.isSuccessful) {
                throw HttpException(response)
            }

            logInfo("refreshed ARS registration")
            // refreshNeeded is cleared only after a 2xx response, so every failure path leaves it
            // set or drops the registration.
            ArsAppRegisterService.updateAcmAppInstance(
                applicationContext,
                refreshNeeded = false,
            )
            true
        } catch (e: Exception) {
            // Rejected credentials drop the registration instead of retrying later
            if (e is HttpException && e.code() == 401) {
                ArsAppRegisterService.clearRegistration(applicationContext)
                logError("Failed login updating ARS registration", e)
                showNotification(
                    applicationContext,
                    LogLevel.REGISTRATION_FAILED,
                    "Failed login updating ARS registration"
                )
                AcmRegistry.callbacks.clearSession()
            } else {
                // Any other exception, including network errors, keeps the registration and sets
                // refreshNeeded = true.
                logError("Failed updating ARS registration", e)
                showNotification(
                    applicationContext,
                    LogLevel.REGISTRATION_FAILED,
                    "Failed updating ARS registration"
                )
                ArsAppRegisterService.updateAcmAppInstance(
                    applicationContext,
                    refreshNeeded = true,
                )
            }
            false
        }
    }

    /**
     * This only sends an analytics event, built from the category string
     * LogLevel.ANALYTICS_CATEGORY, the string resource given by event as the action, and label.
     */
    private fun showNotification(context: Context, event: Int, label: String) {
        AcmRegistry.callbacks.analyticsTracker.track(
            (context.getString(LogLevel.ANALYTICS_CATEGORY)), context.getString(event), label
        )
    }

    companion object
}
