/*
 * Runs a two-factor authentication flow against a box through a TelbeViaClient and reports
 * progress as LiveData State. startTwoFactorAuthentication asks the box to start authentication.
 * When the box answers WAITINGFORAUTH, a DTMF method with a non-blank argument is preferred, then
 * a button method. It then starts a background task that polls the auth state until the box leaves
 * WAITINGFORAUTH, and handleAuthState maps the result to a State. cancelTwoFactorAuthentication,
 * also run from onCleared, cancels that task and asks the box to stop. Every later state change
 * goes through updateState, so callbacks and the polling thread can report from any thread.
 */
package de.zalriza.android.one.twofactorauth;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.VisibleForTesting;

import de.zalriza.android.one.network.TelbeViaClientManager;

import de.zalriza.efa.api.TelbeViaClient;
import de.zalriza.efa.api.ResultCallback;

import de.zalriza.efa.api.exceptions.SoapException;
import de.zalriza.efa.api.models.boxauth.AuthMethod;
import de.zalriza.efa.api.models.boxauth.AuthState;
import de.zalriza.efa.api.models.boxauth.SetConfigResponse;

import de.zalriza.android.fundamentals.logger.Logger;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

public final class TwoFactorAuthViewModel extends ViewModel implements TelbeViaClientManager.OnClientWithRootCredentialsChangedListener {

    public static final Companion Companion;

    /**
     * Holds STOPPED from construction and is then changed only by updateState; start and cancel
     * read it to decide whether to act.
     */
    private final MutableLiveData<State> state = new MutableLiveData<>();
    /**
     * Stays empty until a DTMF method with a non-blank argument is chosen, and is not cleared when
     * the flow stops.
     */
    private String dtmfCode = "";

    public enum State {
        STARTED, STARTED_DTMF, BLOCKED, BUSY, STOPPED, AUTHENTICATED, UNKNOWN_AUTH_METHOD
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getPollingIntervalMs() {
            return TwoFactorAuthViewModel.pollingIntervalMs;
        }

        public final String getLogTag() {
            return TwoFactorAuthViewModel.logTag;
        }
    }

    public TwoFactorAuthViewModel(TelbeViaClientManager telbeViaClientManager) {
        telbeViaClient = telbeViaClientManager.getTelbeViaClient(this);
        // setValue makes STOPPED visible at once, so observers of getAuthState see a value before
        // any box reply arrives.
        state.setValue(State.STOPPED);
    }

    private void startAuthStatePolling() {
        // A task that is not yet done or cancelled is left alone, so two loops never poll at the
        // same time.
        if (pollingFuture != null
                && !(pollingFuture.isDone())
                && !pollingFuture.isCancelled()) {
            Logger.warning(logTag, "The polling task was not started because it is already running");
            return;
        }
        // doAsync runs the loop off the calling thread; the returned Future is kept so
        // stopAuthStatePolling can cancel it with an interrupt.
        pollingFuture = AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<TwoFactorAuthViewModel>, Unit>() {
            @Override
            public Unit invoke(AnkoAsyncContext<TwoFactorAuthViewModel> receiver) {
                // Polls until the box leaves WAITINGFORAUTH or the task is cancelled
                while (true) {
                    Thread currentThread = Thread.currentThread();
                    // cancel(true) interrupts this thread, so checking the flag before each
                    // request ends the loop between polls.
                    if (currentThread.isInterrupted()) {
                        return Unit.INSTANCE;
                    }
                    try {
                        AuthState authState = telbeViaClient.boxAuth().getAuthState();
                        // With the 2000 ms interval, a box that accepts after about 5 seconds is
                        // queried roughly three times before this branch is left.
                        if (authState == AuthState.WAITINGFORAUTH) {
                            Thread.sleep(Companion.getPollingIntervalMs());
                            continue;
                        } else {
                            handleAuthState(authState);
                        }
                    } catch (InterruptedException ignored) {
                        // sleep() cleared the interrupt flag; set it again so the loop ends
                        Thread.currentThread().interrupt();
                        continue;
                    } catch (Exception e) {
                        Logger.error(Companion.getLogTag(), "Exception during polling auth state: " + e);
                        // Any other error is treated as FAILURE, which falls into
                        // handleAuthState's default branch and yields STOPPED.
                        handleAuthState(AuthState.FAILURE);
                    }
                    // A state other than WAITINGFORAUTH, or an error, is handled once and the task
                    // ends.
                    return Unit.INSTANCE;
                }
            }
        });
    }

    private void stopAuthStatePolling() {
        if (pollingFuture != null) {
            // Passing true interrupts a running loop, which also wakes it from sleep; on a
            // finished future this does nothing.
            pollingFuture.cancel(true);
        }
    }

    public final LiveData<State> getAuthState() {
        return state;
    }

    public final String getDtmfCode() {
        return dtmfCode;
    }

    public final void startTwoFactorAuthentication() {
        // A new start is sent only from STOPPED, BUSY, BLOCKED or UNKNOWN_AUTH_METHOD; an ongoing
        // or finished flow is not restarted.
        if (state.getValue() == State.STARTED || state.getValue() == State.STARTED_DTMF ||
                state.getValue() == State.AUTHENTICATED) {
            return;
        }
        Logger.info(logTag, "Starting 2FA");

        telbeViaClient.boxAuth().startAuth(new ResultCallback<SetConfigResponse>() {
            @Override
            public void onSuccess(SetConfigResponse setConfigResponse) {
                // Only a waiting box needs a method choice; any other reply is mapped directly by
                // handleAuthState at the end.
                if (setConfigResponse.getState() == AuthState.WAITINGFORAUTH) {
                    AuthMethod[] authMethods = setConfigResponse.getAuthMethods();
                    AuthMethod dtmfAuthMethod = null;
                    int i = 0;
                    int length = authMethods.length;
                    while (i < length) {
                        AuthMethod authMethod = authMethods[i];
                        // The first DTMF entry with a non-blank argument wins; for [BUTTON, DTMF
                        // with a blank argument] no DTMF is chosen and the button search below
                        // gives STARTED.
                        if (authMethod.getType() == AuthMethod.MethodType.DTMF && !StringsKt.isBlank((CharSequence) authMethod.getArgument())) {
                            dtmfAuthMethod = authMethod;
                            break;
                        } else {
                            i++;
                        }
                    }
                    if (dtmfAuthMethod != null) {
                        // The code is stored before STARTED_DTMF is posted, so an observer
                        // reacting to that state can read it through getDtmfCode.
                        dtmfCode = dtmfAuthMethod.getArgument();
                        updateState(State.STARTED_DTMF);
                        startAuthStatePolling();
                        return;
                    }
                    boolean buttonSupported = false;
                    int i2 = 0;
                    int length2 = authMethods.length;
                    while (true) {
                        if (i2 >= length2) {
                            break;
                        }
                        AuthMethod it = authMethods[i2];
                        // Any BUTTON entry is enough; its argument is not examined.
                        if (it.getType() == AuthMethod.MethodType.BUTTON) {
                            buttonSupported = true;
                            break;
                        }
                        i2++;
                    }
                    if (buttonSupported) {
                        updateState(State.STARTED);
                        startAuthStatePolling();
                        return;
                    } else {
                        Logger.error(Companion.getLogTag(), "No supported two factor authentication method available");
                        // No polling is started because the box offered no method this code can
                        // present.
                        updateState(State.UNKNOWN_AUTH_METHOD);
                        return;
                    }
                }
                TwoFactorAuthViewModel.this.handleAuthState(setConfigResponse.getState());
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.info(Companion.getLogTag(), "Error during start of two factor authentication", throwable);
                // A SOAP error code "868" gives BUSY and "867" gives BLOCKED; a null or other code
                // gives STOPPED.
                if (throwable instanceof SoapException) {
                    String errorCode = ((SoapException) throwable).getErrorCode();
                    if (errorCode != null) {
                        switch (errorCode) {
                            case "868":
                                updateState(State.BUSY);
                                return;
                            case "867":
                                updateState(State.BLOCKED);
                                return;
                            default:
                                break;
                        }
                    }
                    updateState(State.STOPPED);
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancelling here keeps the polling thread and the box's pending authentication from
        // outliving the ViewModel.
        cancelTwoFactorAuthentication();
    }

    public final void cancelTwoFactorAuthentication() {
        // Only a started flow has polling and a box-side authentication to stop; any other state
        // returns without a request.
        if (!(state.getValue() == State.STARTED || state.getValue() == State.STARTED_DTMF)) {
            return;
        }
        // Polling is cancelled first so the loop ends while the stop request is still in flight.
        stopAuthStatePolling();
        telbeViaClient.boxAuth().stopAuth(new ResultCallback<SetConfigResponse>() {
            @Override
            public void onSuccess(SetConfigResponse response) {
                Logger.info(Companion.getLogTag(), "Stopped 2FA");
                updateState(State.STOPPED);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.error(Companion.getLogTag(), "Error stopping 2FA: " + throwable);
                // A failed stop still ends in STOPPED, so the UI does not stay in a started state.
                updateState(State.STOPPED);
            }
        });
    }

    @VisibleForTesting
    public final void handleAuthState(AuthState authState) {
        // WAITINGFORAUTH, FAILURE and any other value not listed fall to the default branch and
        // give STOPPED.
        switch (authState) {
            case AUTHENTICATED:
                updateState(State.AUTHENTICATED);
                return;
            case BLOCKED:
                updateState(State.BLOCKED);
                return;
            case ANOTHERAUTHPROCESS:
                updateState(State.BUSY);
                return;
            default:
                updateState(State.STOPPED);
        }
    }

    private void updateState(State newState) {
        // postValue is safe from background threads; if several values are posted before the main
        // thread dispatches, observers receive only the last one.
        state.postValue(newState);
    }

    /**
     * Used by the polling thread and by start and cancel; it can be replaced when
     * telbeViaClientWithRootCredentialsChanged is called.
     */
    private TelbeViaClient telbeViaClient;
    private Future<Unit> pollingFuture;
    private static String logTag;
    private static final long pollingIntervalMs;

    @Override
    public void telbeViaClientWithRootCredentialsChanged(TelbeViaClient telbeViaClient) {
        // A null client is rejected with NullPointerException and the current client is kept.
        if (telbeViaClient != null) {
            this.telbeViaClient = telbeViaClient;
        } else {
            throw new NullPointerException();
        }
    }

    static {
        logTag = "TwoFactorAuthentication";
        Companion = new Companion();
        logTag = "TwoFactorAuthentication";
        // Two seconds gives 2000 ms between auth-state requests.
        pollingIntervalMs = TimeUnit.SECONDS.toMillis(2L);
    }
}
