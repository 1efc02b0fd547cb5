/*
 * Drives a start, poll and stop cycle against the client's boxAuthApi and publishes progress as
 * State LiveData. startAuthentication sends the start request asynchronously. On WAITINGFORAUTH it
 * picks DTMF, storing its parameter in dtmfArgument, or falls back to the button method, then
 * starts a background loop. That loop reads authState every two seconds until it leaves
 * WAITINGFORAUTH and maps the final AuthState to a State. stopAuthentication cancels the loop and
 * sends the stop request, and onCleared calls it. All later state changes go through postValue, so
 * they may come from background threads.
 */
package de.zalriza.android.one.twofactorauth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.network.utils.EfaAsyncApi
import de.zalriza.android.one.network.utils.EfaAsyncApi.startAuthenticationAsync
import de.zalriza.android.one.network.utils.EfaAsyncApi.stopAuthenticationAsync
import de.zalriza.efa.api.exceptions.SoapException
import de.zalriza.efa.api.models.boxauth.AuthMethod
import de.zalriza.efa.api.models.boxauth.AuthState
import de.zalriza.efa.api.models.boxauth.SetConfigResponse
import client.FritzBoxClient as TelbeViaClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.jetbrains.anko.doAsync
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class TwoFactorAuthViewModel(
    private var telbeViaClient: TelbeViaClient,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

    private val _state = MutableLiveData<State>()
    /**
     * This must be written before STARTED_DTMF is posted, because the observer reads it when
     * handling that state.
     */
    private var _dtmfArgument = ""
    /**
     * This holds the single polling task; startPolling checks it so that two loops never run at
     * once.
     */
    private var pollingFuture: Future<Unit>? = null

    val state: LiveData<State>
        get() = _state
    val dtmfArgument: String
        get() = this._dtmfArgument

    enum class State {
        STARTED,
        STARTED_DTMF,
        BLOCKED,
        BUSY,
        STOPPED,
        AUTHENTICATED,
        UNKNOWN_AUTH_METHOD;
    }

    init {
        // The value is set synchronously, so state.value is STOPPED right after construction; the
        // activity's onStart relies on that check.
        _state.value = State.STOPPED
    }

    fun startAuthentication() {
        // A new start is ignored while one is running or after success. BLOCKED, BUSY, STOPPED and
        // UNKNOWN_AUTH_METHOD all allow a retry.
        if (_state.value === State.STARTED || _state.value === State.STARTED_DTMF || _state.value === State.AUTHENTICATED) {
            return
        }

        Logger.instance.info("TwoFactorAuthentication", "Starting 2FA")

        val boxAuth = telbeViaClient.boxAuthApi
        // The scope inherits viewModelScope's job, so the request is cancelled when the view model
        // is cleared, and it runs on ioDispatcher.
        val scope = CoroutineScope(viewModelScope.coroutineContext + ioDispatcher)
        boxAuth.startAuthenticationAsync(scope, object : EfaAsyncApi.AsyncCallback<SetConfigResponse> {
            override fun onError(throwable: Throwable) {
                Logger.instance.error("TwoFactorAuthentication", "Error during start of two factor authentication", throwable)
                if (throwable is SoapException) {
                    // Error code "867" maps to BLOCKED, "868" to BUSY, and any other SOAP code to
                    // STOPPED.
                    when (throwable.soapErrorCode) {
                        "867" -> {
                            setState(State.BLOCKED)
                        }
                        "868" -> {
                            setState(State.BUSY)
                        }
                        else -> {
                            setState(State.STOPPED)
                        }
                    }
                }
            }

            override fun onResult(result: SetConfigResponse) {
                if (result.state == AuthState.WAITINGFORAUTH) {
                    // The non-null assertion throws if the response reports WAITINGFORAUTH without
                    // a method list.
                    val methods = result.methods!!
                    // DTMF wins over BUTTON, but only with a non-blank parameter. For example, a
                    // list holding BUTTON and a DTMF entry with a blank parameter leads to
                    // STARTED.
                    val method = methods.find { it.type == AuthMethod.MethodType.DTMF && it.parameter.isNotBlank() }
                    if (method != null) {
                        _dtmfArgument = method.parameter
                        setState(State.STARTED_DTMF)
                        startPolling()
                    } else if (methods.any { it.type == AuthMethod.MethodType.BUTTON }) {
                        setState(State.STARTED)
                        startPolling()
                    } else {
                        Logger.instance.error(
                            "TwoFactorAuthentication",
                            "No supported two factor authentication method available"
                        )
                        setState(State.UNKNOWN_AUTH_METHOD)
                    }
                } else {
                    // Any state other than waiting is final, so it is mapped directly without
                    // polling.
                    handleAuthState(result.state)
                }
            }
        })
    }

    fun stopAuthentication() {
        // only running threads in state STARTED or STARTED_DTMF need to be stopped
        if ((_state.value !== State.STARTED && _state.value !== State.STARTED_DTMF)) {
            return
        }

        // The polling thread is interrupted before the stop request is sent, so it cannot post a
        // late result over STOPPED.
        stopPolling()

        val boxAuth = telbeViaClient.boxAuthApi
        // This scope is not tied to viewModelScope, so the stop request can still run when called
        // from onCleared.
        val scope = CoroutineScope(ioDispatcher)
        boxAuth.stopAuthenticationAsync(scope, object : EfaAsyncApi.AsyncCallback<SetConfigResponse> {
            override fun onError(throwable: Throwable) {
                Logger.instance.error(
                    "TwoFactorAuthentication",
                    "Error stopping 2FA: $throwable"
                )
                // Polling has already ended, so STOPPED is posted on error too; a later start is
                // then not ignored.
                setState(State.STOPPED)
            }

            override fun onResult(result: SetConfigResponse) {
                Logger.instance.info("TwoFactorAuthentication", "Stopped 2FA")
                setState(State.STOPPED)
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        stopAuthentication()
    }

    /**
     * Called from both the start callback and the polling thread. Only AUTHENTICATED,
     * ANOTHERAUTHPROCESS and BLOCKED keep a distinct meaning; FAILURE and every other value become
     * STOPPED.
     */
    fun handleAuthState(authState: AuthState) {
        when (authState) {
            AuthState.AUTHENTICATED -> setState(State.AUTHENTICATED)
            AuthState.ANOTHERAUTHPROCESS -> setState(State.BUSY)
            AuthState.BLOCKED -> setState(State.BLOCKED)
            else -> setState(State.STOPPED)
        }
    }

    private fun setState(newState: State) {
        // postValue can be called from any thread and is delivered later on the main thread. If
        // several values are posted before delivery, observers see only the last one.
        _state.postValue(newState)
    }

    private fun startPolling() {
        val pollingTask = pollingFuture
        if (pollingTask == null ||
            pollingTask.isDone ||
            pollingTask.isCancelled
        ) {
            // doAsync runs the loop on a background executor and returns a Future, so cancel(true)
            // in stopPolling interrupts this thread.
            pollingFuture = doAsync {
                while (!Thread.currentThread().isInterrupted) {
                    try {
                        val authState = telbeViaClient.boxAuthApi.authState
                        if (authState == AuthState.WAITINGFORAUTH) {
                            // Cancellation during this sleep throws InterruptedException, which
                            // ends the loop without posting a state.
                            Thread.sleep(POLL_INTERVAL_MILLIS)
                        } else {
                            handleAuthState(authState)
                            break
                        }
                    } catch (e: InterruptedException) {
                        // polling was cancelled
                        break
                    } catch (e: Exception) {
                        Logger.instance.error(
                            "TwoFactorAuthentication",
                            "Exception during polling auth state: $e"
                        )
                        // Any other error ends polling as FAILURE, which handleAuthState turns
                        // into STOPPED.
                        handleAuthState(AuthState.FAILURE)
                        break
                    }
                }
            }
        } else {
            Logger.instance.warn(
                "TwoFactorAuthentication",
                "The polling task was not started because it is already running"
            )
        }
    }

    private fun stopPolling() {
        // This does nothing when no task exists, and cancel has no effect on a task that has
        // already finished.
        pollingFuture?.cancel(true)
    }

    companion object {
        /**
         * The poll interval is 2000 ms between authState reads while waiting.
         */
        private val POLL_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(2)
    }
}
