/*
 * Registers the app instance with the relay backend and activates it, keeping its progress in
 * default shared preferences. A register command builds an instance around a token and posts it.
 * The relay's answer arrives later as a response command, which is accepted only while the status
 * is REGISTERING; once activated, the status becomes DONE, the response is stored and it is handed
 * to the configurator service. Instance and response are stored as Gson JSON encrypted by the
 * registry's string cipher, under two keys that clearRegistration removes, together with resetting
 * the status, on each failure. Companion helpers let other components read this state, start
 * commands and enqueue refresh work.
 */
package de.zalriza.android.acm.services

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.acm2.AcmRegistry
import app.acm2.LogLevel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import de.zalriza.android.acm.model.RelayResponse
import de.zalriza.android.acm.worker.RefreshInstanceIdWorker
import java.io.IOException
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException
import de.zalriza.android.acm.model.AcmAppInstance
import data.RegisterRequest
import app.relay.RelayApiBuilder

/**
 * Service for ACMs app <-> ARS communication
 * - Registration of the app at ARS and its activation with the relay response happen at this service
 */
class ArsAppRegisterService : BaseAppRegisterService(TAG), CoroutineScope {
    private val exceptionHandler: ExceptionHandler = ExceptionHandler(this)
    /**
     * Lazy because job is declared below; property initializers run top to bottom, so building the
     * context eagerly here would read job before it is assigned.
     */
    private val coroutineContextLazy: Lazy<CoroutineContext> = lazy { createCoroutineContext(this) }

    override val coroutineContext: CoroutineContext
        get() = coroutineContextLazy.value
    private val job: CompletableJob = Job(null)

    /**
     * Receives exceptions that escape coroutines launched in this scope and only logs them;
     * registerInstance catches its own failures, so this sees only what is thrown outside it, such
     * as while the instance is being built.
     */
    private class ExceptionHandler internal constructor(private val service: ArsAppRegisterService) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logMessage("Exception in coroutine (" + service::class.java.simpleName + ")", exception)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the shared job cancels any registration coroutine still running in this
        // scope.
        job.cancel()
    }

    override fun onHandleIntent(intent: Intent?) {
        // A null intent or a missing extra gives 0, which falls to the else branch; every thrown
        // exception, including a missing response extra for command 3, is logged and ends setup
        // with that error.
        val command: Int = intent?.getIntExtra("de.zalriza.android.acm.extra.COMMAND", 0) ?: 0

        try {
            when (command) {
                1 -> {
                    handleRegisterCommand()
                }

                3 -> {
                    val registerResponse: RelayResponse = intent!!.getParcelableExtra<RelayResponse>("de.zalriza.android.acm.extra.RESPONSE")!!
                    handleResponseCommand(registerResponse)
                }

                else -> throw IllegalStateException("Unknown command: $command")
            }
        } catch (ex: Exception) {
            logMessage("", ex)
            AcmRegistry.finishSetup(ex)
        }
    }

    protected fun handleRegisterCommand() {
        logDebug("register command")
        val registerStatus = getRegisterStatus(this)

        // A completed registration with a stored response skips the network and goes straight to
        // configuration; DONE without a stored response falls through and registers again.
        if (registerStatus === RegisterStatus.DONE) {
            val registerResponse = loadRelayResponse(this)
            if (registerResponse != null) {
                notifyMessagingConfigurator(registerResponse)
                logDebug("already registered with ARS")
                return
            }
        }

        logStatus(LogLevel.DEBUG, null)
        // The callback receives the token result; requestTokenAndActivate launches registration
        // only when it carries a non-null token.
        runBlockingWithToken(TAG) { result: Result<String?> ->
            requestTokenAndActivate(this, result)
        }
    }

    protected fun handleResponseCommand(registerResponse: RelayResponse) {
        logDebug("response command")
        val registerStatus = getRegisterStatus(this)

        // Responses arriving in any other status, such as NONE after clearRegistration or DONE
        // after activation, are ignored without logging.
        if (registerStatus === RegisterStatus.REGISTERING) {
            activateWithArs(registerResponse)
        }
    }

    private fun activateWithArs(relayResponse: RelayResponse) {
        logDebug("activate with ARS")
        try {
            // The address is both given to the builder and sent in activate; a null address throws
            // here and goes through the same catch, clearing the registration.
            val regConfirmResponse = RelayApiBuilder(this, relayResponse.appRelayAddress, relayResponse.appRelayPassword).build()
                .activate(relayResponse.appRelayAddress!!)
                .execute()

            if (!regConfirmResponse.isSuccessful) {
                // Any non-2xx answer becomes an HttpException so the catch below handles it the
                // same way as a transport failure.
                throw HttpException(regConfirmResponse)
            }

            // Status and response are stored before the configurator is notified, so a later
            // configure-only command finds them through loadActiveRelayResponse.
            setRegisterStatus(this, RegisterStatus.DONE)
            saveRelayResponse(this, relayResponse)
            logDebug("activated with ARS")
            notifyMessagingConfigurator(relayResponse)
        } catch (ex: Exception) {
            clearRegistration(this)
            // A 401 gets its own message; all other failures, HTTP or not, share the generic one.
            val message = if (ex is HttpException && ex.code() == 401)
                "Failed login activating ARS registration"
            else
                "Failed activating ARS registration"
            logMessage(message, ex)
            logStatus(LogLevel.ERROR, message)
            AcmRegistry.finishSetup(ex)
        }
    }

    private fun notifyMessagingConfigurator(relayResponse: RelayResponse) {
        MessagingConfiguratorService.startConfigureCommand(this, relayResponse)
    }

    private fun registerInstance(acmAppInstance: AcmAppInstance) {
        logDebug("register with ARS")

        try {
            // The instance and REGISTERING status are saved before the request, so a response
            // command arriving for it passes the status check in handleResponseCommand and
            // getInstanceToken can return its id.
            saveAcmAppInstance(this, acmAppInstance)
            setRegisterStatus(this, RegisterStatus.REGISTERING)

            val regStartResponse = RelayApiBuilder(this, null, null).build()
                .register(RegisterRequest(acmAppInstance))
                .execute()

            if (!regStartResponse.isSuccessful) {
                throw HttpException(regStartResponse)
            }

            // Success here only starts registration, and activation waits for the response
            // command; this call clears the refresh flag and stamps the current time.
            updateAcmAppInstance(this, false)
            logDebug("registered with ARS")
        } catch (ex: Exception) {
            clearRegistration(this)
            logMessage("Failed registering with ARS", ex)
            logStatus(LogLevel.ERROR, "Failed registering with ARS")
            AcmRegistry.finishSetup(ex)
        }
    }


    companion object {
        private val TAG: String = ArsAppRegisterService::class.java.name
        private fun createCoroutineContext(service: ArsAppRegisterService): CoroutineContext {
            // The IO dispatcher runs the blocking execute calls, and the handler receives what the
            // coroutines leave unhandled.
            return service.job.plus(Dispatchers.IO).plus((service.exceptionHandler))
        }

        private fun requestTokenAndActivate(service: ArsAppRegisterService, result: Result<String?>): Job? {
            val fcmToken = result.getOrNull()
            // The return inside let leaves the function with the launched job, so the error lines
            // below run only when the token is null.
            fcmToken?.let {
                return service.launch {
                    val acmAppInstance = AcmAppInstance()
                    acmAppInstance.setAppToken(fcmToken)
                    acmAppInstance.setProjectId(AcmRegistry.appProjectId)
                    acmAppInstance.setInstanceId(service.generateRandomId())
                    acmAppInstance.setSecret(AcmRegistry.callbacks.cryptoProvider.secret)
                    service.registerInstance(acmAppInstance)
                }
            }

            service.logStatus(LogLevel.ERROR, "Failed to obtain firebase token")
            // The cause is whatever failure the result held, or null when it succeeded with a null
            // token.
            AcmRegistry.finishSetup(IOException("Failed to obtain firebase token", result.exceptionOrNull()))
            return null
        }

        fun getTag(): String {
            return TAG
        }

        private fun logDebug(message: String) {
            return AcmRegistry.callbacks.config.debug(getTag(), message)
        }

        /** Logs as error when an exception is given, else as info */
        private fun logMessage(message: String, exception: Throwable?) {
            if (exception != null)
                AcmRegistry.callbacks.config.error(getTag(), message, exception);
            else
                AcmRegistry.callbacks.config.info(getTag(), message)
        }

        /**
         * An instance that is not stale and has no timestamp yet gets a timestamp
         * set back by a random number of days, so refreshes of instances are spread out.
         */
        private fun refreshInstanceIfStale(context: Context, acmAppInstance: AcmAppInstance) {
            val mustStale = acmAppInstance.isStale
            // A timestamp of 0 means none has been set.
            val beCompatibleWithVersionbefore219 = (acmAppInstance.getTimestamp() == 0L)
            if (beCompatibleWithVersionbefore219 && !mustStale) {
                // nextInt(16) gives 0 to 15 days; for 10, the stored timestamp is now minus
                // 864,000,000 ms.
                acmAppInstance.setTimestamp(System.currentTimeMillis()
                        - TimeUnit.DAYS.toMillis(Random().nextInt(16).toLong()))
                saveAcmAppInstance(context, acmAppInstance)
            }
        }

        /**
         * Loading can write back to preferences, because refreshInstanceIfStale may stamp and save
         * the instance.
         */
        fun loadAcmAppInstance(context: Context): AcmAppInstance? {
            val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val crypted = prefs.getString("app-message-reg-inst", null)
            if (crypted.isNullOrEmpty()) {
                return null
            }

            val ciphered = AcmRegistry.callbacks.stringCipher.decrypt(crypted)
            // An empty decryption result is treated like a missing entry.
            if (ciphered.isEmpty()) {
                return null
            }

            val gson: Gson = GsonBuilder().create()
            val instance = gson.fromJson(ciphered, AcmAppInstance::class.java)
            refreshInstanceIfStale(context, instance)
            return instance
        }

        fun loadActiveRelayResponse(context: Context): RelayResponse? {
            if (getRegisterStatus(context) === RegisterStatus.DONE) {
                val loaded = loadRelayResponse(context)
                // Requires DONE status and a stored response with a non-empty token; anything else
                // counts as not active.
                if (loaded != null && loaded.appToken?.isNotEmpty() == true) {
                    return loaded
                }
            }

            return null
        }


        /**
         * Returns the stored instance id only while registration is in progress; in any other
         * status, or without an id, it returns an empty string.
         */
        fun getInstanceToken(context: Context): String {
            if (getRegisterStatus(context) === RegisterStatus.REGISTERING) {
                val instance = loadAcmAppInstance(context)
                if (instance?.instanceId != null) {
                    return instance.instanceId!!
                }
            }

            return ""
        }

        fun loadRelayResponse(context: Context): RelayResponse? {
            val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val crypted = prefs.getString("app-message-reg-res", null)
            if (crypted.isNullOrEmpty()) {
                return null
            }

            val ciphered = AcmRegistry.callbacks.stringCipher.decrypt(crypted)
            if (ciphered.isEmpty()) {
                return null
            }

            val gson: Gson = GsonBuilder().create()
            return gson.fromJson(ciphered, RelayResponse::class.java)
        }

        /** Check if a refresh is needed for a registered instance. */
        fun needsRefresh(context: Context): Boolean {
            if (isRegistered(context)) {
                val instance = loadAcmAppInstance(context)
                // True only for a registered instance whose isActive() is true; a missing instance
                // gives false.
                if (instance?.isActive() == true)
                    return true;
            }
            return false;
        }

        fun isRegistered(context: Context): Boolean {
            return getRegisterStatus(context) === RegisterStatus.DONE
        }

        fun startActivateCommand(context: Context, response: RelayResponse) {
            logDebug("start service")
            val bundled: Bundle = bundleOf(
                    "de.zalriza.android.acm.extra.COMMAND" to 3,
                    "de.zalriza.android.acm.extra.RESPONSE" to response)
            val registerIntent = Intent(context, ArsAppRegisterService::class.java).putExtras(bundled)
            // The command value 3 and the response key must match the branch in onHandleIntent
            // that reads them.
            context.startService(registerIntent)
        }

        fun enqueueRefreshWork(context: Context) {
            logDebug("start service")
            val refreshWork: OneTimeWorkRequest = OneTimeWorkRequest.Builder(RefreshInstanceIdWorker::class.java).build()
            // Each call enqueues a separate one-time request; nothing here merges it with work
            // already queued.
            WorkManager.getInstance(context).enqueue(refreshWork)
        }

        fun clearRegistration(context: Context) {
            logDebug("remove ACM app instance entry")
            // The status reset and the removal of both stored entries go together so no response
            // or instance outlives a failed attempt; apply writes asynchronously.
            setRegisterStatus(context, RegisterStatus.NONE)
            val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val edit: SharedPreferences.Editor = prefs.edit()
            edit.remove("app-message-reg-inst")
            edit.remove("app-message-reg-res")
            edit.apply()
        }

        fun saveAcmAppInstance(context: Context, acmAppInstance: AcmAppInstance) {
            val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val edit: SharedPreferences.Editor = prefs.edit()
            logDebug("set/update ACM app instance entry")
            val gson: Gson = GsonBuilder().create()
            val serialized = gson.toJson(acmAppInstance)
            val ciphered = AcmRegistry.callbacks.stringCipher.encrypt(serialized)
            edit.putString("app-message-reg-inst", ciphered)
            edit.apply()
        }

        fun updateAcmAppInstance(context: Context, refreshNeeded: Boolean) {
            loadAcmAppInstance(context)?.let { instance ->
                val noRefreshRevoke = refreshNeeded && instance.isStale()
                if (!noRefreshRevoke) {
                    instance.setRefreshNeeded(refreshNeeded)
                    if (!refreshNeeded) {
                        instance.setTimestamp(System.currentTimeMillis())
                    }

                    saveAcmAppInstance(context, instance)
                }
            }
        }

        fun saveRelayResponse(context: Context, relayResponse: RelayResponse) {
            val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val edit: SharedPreferences.Editor = prefs.edit()
            val gson: Gson = GsonBuilder().create()
            // Gson writes the serialized names declared on RelayResponse, which loadRelayResponse
            // reads back.
            val serialized = gson.toJson(relayResponse)
            val ciphered = AcmRegistry.callbacks.stringCipher.encrypt(serialized)
            edit.putString("app-message-reg-res", ciphered)
            edit.apply()
        }

        fun startRegisterCommand(context: Context) {
            logDebug("start service")
            val bundled: Bundle = bundleOf(
                    "de.zalriza.android.acm.extra.COMMAND" to 1)
            val registerIntent = Intent(context, ArsAppRegisterService::class.java).putExtras(bundled)
            context.startService(registerIntent)
        }

        fun refreshIfNeeded(context: Context, forceRefresh: Boolean) {
            // forceRefresh short-circuits the check, so the stored instance is not even loaded.
            if (forceRefresh || needsRefresh(context)) {
                enqueueRefreshWork(context)
            }
        }
    }
}
