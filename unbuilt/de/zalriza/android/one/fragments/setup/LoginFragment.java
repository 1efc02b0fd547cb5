/*
 * Runs the login step of the box setup. It reads the box info and credentials from its arguments,
 * picks one of four login types from the credentials, and shapes the form and the next button to
 * match. The next button or the keyboard's done action runs login, which validates the fields,
 * writes the entered values into the credentials and starts LoginCheckTask. On success a
 * RemoteAccessCheckTask follows, and the callback moves on to the sync screen or the remote access
 * screen. Failures show an error banner, and a brute-force result locks the next button for about
 * ten seconds through a Timer that showLoginButtonProgress respects.
 */
package de.zalriza.android.one.fragments.setup;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.a0.LoginCheckTask;
import de.zalriza.android.one.a0.RemoteAccessCheckTask;
import de.zalriza.android.one.activities.SetupActivity;
import de.zalriza.android.one.exceptions.UpnpDisabledException;
import de.zalriza.android.one.k.AppRegistrationManager;
import de.zalriza.android.one.models.BoxInfo;
import de.zalriza.android.one.models.TelbeVia;
import de.zalriza.android.one.models.RootCredentials;
import de.zalriza.android.one.o.PasswordEvent;
import de.zalriza.android.one.s.TaskCallback;
import de.zalriza.android.one.u.ApiProvider;
import de.zalriza.android.one.utils.AsyncTaskRunner;
import de.zalriza.android.one.utils.CertificateErrorReporter;
import de.zalriza.android.one.utils.EmptyFieldError;
import de.zalriza.android.one.utils.KeyboardUtils;
import de.zalriza.android.one.webbrowser.WebBrowserActivity;
import de.zalriza.efa.api.exceptions.SslCertificateException;
import analytics.AnalyticsTracker;
import org.greenrobot.eventbus.EventBus;
import de.zalriza.android.fundamentals.utils.StringUtils;
import de.zalriza.android.fundamentals.logger.Logger;
import de.zalriza.fundamentals.views.fab.FloatingActionProgressButton;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Dieses Fragment wird zur Anmeldung an der Fritz!Box mit den Zugangsdaten benutzt.
 */
public class LoginFragment extends BaseSetupFragment {

    /**
     * Argument keys written by newInstance and read by getExtrasFromIntent. Box and credentials
     * are required; the flag reads as false when absent.
     */
    public static final String EXTRA_BOX = "box";
    public static final String EXTRA_CREDENTIALS_NECESSSARY = "credentials_necessary";
    public static final String EXTRA_CREDENTIALS = "credentials";

    private BoxInfo boxInfo;
    private RootCredentials rootCredentials;
    private MaterialEditText editPassword;
    private MaterialEditText editUsername;
    private RelativeLayout rlError;
    private TextView tvError;
    private View btFeedback;

    // Set once the user opened the box web interface to configure a password.
    private boolean isChangingBoxPasswordConfiguration = false;
    /**
     * Non-null only while a brute-force lockout runs. showLoginButtonProgress ignores calls while
     * it is set, and the timer task and stopTimer change it only under the fragment's monitor.
     */
    private Timer bruteForceTimer = null;
    private TextView textLoginMessage;
    private RelativeLayout containerUsername;
    private RelativeLayout containerPassword;
    private RelativeLayout containerBoxNoPasswordWarning;
    private TextView tvNoPasswordWarning;
    /**
     * For password-only boxes without push button, this chooses between LOGIN_TYPE_PASSWORD and
     * LOGIN_TYPE_NONE in getLoginType.
     */
    private boolean isCredentialsNecessary;

    /**
     * Login types computed by getLoginType. They drive the layout in onStart, setupNextButton, and
     * which fields login validates and copies into the credentials.
     */
    private static final int LOGIN_TYPE_NONE = 0;
    private static final int LOGIN_TYPE_PASSWORD = 1;
    private static final int LOGIN_TYPE_USER_AND_PASSWORD = 2;
    private static final int LOGIN_TYPE_PUSH_BUTTON = 3;

    /**
     * Keeps the form's text in the hosting SetupActivity so it outlives this fragment. Nothing
     * happens unless the activity is a SetupActivity, and the text of editUsername is stored only
     * for the user-and-password type.
     */
    private void cacheEnteredCredentials() {
        FragmentActivity activity = getActivity();

        //make sure that we have a setupactivity context
        if (activity == null) {
            return;
        }

        if (!(activity instanceof SetupActivity)) {
            return;
        }

        SetupActivity setupActivity = (SetupActivity) activity;

        if (getLoginType() == LOGIN_TYPE_USER_AND_PASSWORD) {
            setupActivity.pendingPassword = this.editUsername.getText().toString();
        }

        setupActivity.username = editPassword.getText().toString();
    }

    /**
     * Checks the credentials against the box on the thread pool. On SUCCESS the login button stays
     * in its progress state and the remote access check follows. Other results are tracked and
     * shown in the error banner. A thrown exception only stops the progress, and certificate
     * problems are also reported.
     */
    private void checkCredentials(@NonNull final TelbeVia telbeVia) {
        LoginCheckTask task = new LoginCheckTask(getContext(), rootCredentials, new TaskCallback<LoginCheckTask.LoginCheckResult>() {
            @Override
            public boolean isTerminating() {
                // Results are dropped once the fragment is being removed.
                return isRemoving();
            }

            @Override
            public void onTaskFailed(@NonNull Exception ex) {
                showLoginButtonProgress(false);

                // Only certificate exceptions get reporting; any other exception just restores the
                // button without a message.
                if (ex instanceof SslCertificateException) {

                    SslCertificateException sslException = (SslCertificateException) ex;

                    if (sslException.isExpired()) {
                        AnalyticsTracker.trackEvent("Ersteinrichtung", "Zertifikat_abgelaufen");
                    }

                    resetErrorIndicators();
                    CertificateErrorReporter.report(sslException);
                }
            }

            @Override
            public void onTaskFinished(@NonNull LoginCheckTask.LoginCheckResult result) {
                if (result == LoginCheckTask.LoginCheckResult.SUCCESS) {
                    Logger.debug("Eingegebene Credentials sind gueltig.");
                    // Without a callback there is no screen to move on to, so the flow stops after
                    // the successful check.
                    if (callback != null) {
                        checkIfRemoteAccessIsEnabled(telbeVia);
                    }
                } else {
                    // Analytics runs even when the fragment is already detached; only the UI
                    // update below needs it attached.
                    handleGoogleAnalyticsErrorEvents(result);

                    // handleLoginResult calls getString and touches views, which needs an attached
                    // fragment.
                    if (isAdded()) {
                        handleLoginResult(result);
                        showLoginButtonProgress(false);
                    }
                }
            }
        });

        AsyncTaskRunner.execute(task, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Configures the shared ApiProvider singleton with the checked credentials, a session and the
     * app registration id, then asks the box whether remote access is on. Enabled leads to the
     * sync screen with remote access, disabled leads to the remote access screen. A UPnP-disabled
     * failure goes to sync without remote access, and any other failure is treated as enabled.
     */
    private void checkIfRemoteAccessIsEnabled(@NonNull final TelbeVia telbeVia) {
        Logger.info("Start check if remote access is enabled");

        ApiProvider apiProvider = ApiProvider.getInstance();

        // Reset the provider before configuring it for this box.
        apiProvider.reset();

        apiProvider.configure(rootCredentials, rootCredentials.getSession(true), telbeVia, AppRegistrationManager.getInstance(getContext()).getRegistrationId());

        RemoteAccessCheckTask remoteAccessCheckTask = new RemoteAccessCheckTask(new TaskCallback<Boolean>() {
            @Override
            public boolean isTerminating() {
                return isRemoving();
            }

            @Override
            public void onTaskFailed(@NonNull Exception ex) {
                showLoginButtonProgress(false);

                if (callback == null) {
                    return;
                }

                if (ex instanceof UpnpDisabledException) {
                    callback.showSyncFragment(telbeVia, boxInfo, rootCredentials, false);
                } else {
                    //Wir können die fehlerhafte Anfrage nicht behandeln, also gehen wir weiter
                    Logger.info("Remote access is enabled check failed - assuming it is enabled");
                    callback.showSyncFragment(telbeVia, boxInfo, rootCredentials, true);
                }
            }

            @Override
            public void onTaskFinished(@NonNull Boolean isRemoteAccessEnabled) {
                // The progress state ends here rather than in checkCredentials, so the button
                // stays busy across both checks.
                showLoginButtonProgress(false);

                Logger.info("Remote access is enabled = " + isRemoteAccessEnabled);

                if (callback == null) {
                    return;
                }

                if (isRemoteAccessEnabled) {
                    callback.showSyncFragment(telbeVia, boxInfo, rootCredentials, true);
                } else {
                    callback.showRemoteAccessFragment(telbeVia, boxInfo, rootCredentials);
                }
            }
        });

        AsyncTaskRunner.execute(remoteAccessCheckTask, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private View.OnClickListener createFeedbackClickListener() {
        return view -> {
            if (callback != null) {
                callback.startFeedback();
            }
        };
    }

    private View.OnClickListener createLoginClickListener() {
        return view -> login();
    }


    private TextView.OnEditorActionListener createOnEditorActionListener() {
        return (v, actionId, event) -> {
            // Without a callback the done action is always allowed. With one, it follows the next
            // button's enabled state, which is false during a check or a brute-force lockout.
            final boolean nextButtonEnabled = callback != null ? callback.getNextButton().isEnabled() : true;

            if (actionId == EditorInfo.IME_ACTION_DONE && nextButtonEnabled && isAdded()) {
                login();
                // Returning true consumes the action; false leaves the keyboard's default handling
                // in place.
                return true;
            } else {
                return false;
            }
        };
    }

    private View.OnClickListener createSetPasswordClickListener() {
        return view -> {

            String boxAddress = "http://" + rootCredentials.getHost();

            WebBrowserActivity.open(getContext(), Uri.parse(boxAddress));

            isChangingBoxPasswordConfiguration = true;
        };
    }

    private View.OnTouchListener createTouchResetListener() {
        return (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                resetErrorIndicators();
            }
            // Returns false so the touch still reaches the field for focus and cursor handling;
            // the listener only hides the error banner.
            return false;
        };
    }

    private void getExtrasFromIntent() {
        Bundle bundle = getArguments();

        // A missing bundle, box key or credentials key throws, so onCreate fails instead of
        // leaving the fields unset.
        if (bundle == null || !bundle.containsKey(EXTRA_BOX) || !bundle.containsKey(EXTRA_CREDENTIALS)) {
            throw new IllegalArgumentException("This activity needs intent extra 'box' with Tr064BoxInfo");
        }

        boxInfo = bundle.getParcelable(EXTRA_BOX);
        rootCredentials = bundle.getParcelable(EXTRA_CREDENTIALS);
        isCredentialsNecessary = bundle.getBoolean(EXTRA_CREDENTIALS_NECESSSARY);
    }

    /**
     * Password-only credentials give PUSH_BUTTON when push button is set, otherwise PASSWORD when
     * credentials are necessary, otherwise NONE. Credentials that are not password-only always
     * give USER_AND_PASSWORD. Example: password-only, no push button and the flag false gives
     * LOGIN_TYPE_NONE, so onStart hides both fields.
     */
    private int getLoginType() {
        int loginType = LOGIN_TYPE_NONE;

        if (rootCredentials.isPasswordOnly()) {

            if (rootCredentials.isPushButton()) {
                loginType = LOGIN_TYPE_PUSH_BUTTON;
            } else if (isCredentialsNecessary) {
                loginType = LOGIN_TYPE_PASSWORD;
            }

        } else {
            loginType = LOGIN_TYPE_USER_AND_PASSWORD;
        }

        return loginType;

    }

    /**
     * Maps each failure result to a fixed analytics tag. Results not listed fall back to the enum
     * constant's name.
     */
    private void handleGoogleAnalyticsErrorEvents(@NonNull LoginCheckTask.LoginCheckResult result) {
        String eventTag;

        switch (result) {
            case BRUTE_FORCE_PROTECTION:
                eventTag = "Brute_Force_Protection";
                break;
            case SSL_ERROR:
                eventTag = "SSL_Fehler";
                break;
            case INVALID_USER_OR_PASSWORD:
                eventTag = "Eingegebene_Credentials_falsch";
                break;
            case CONNECTION_ERROR:
                eventTag = "Verbindungsfehler";
                break;
            case SSL_TIMEOUT_ERROR:
                eventTag = "SSL_Timeout_Fehler";
                break;
            case UNKNOWN_ERROR:
                eventTag = "Unbekannter_Fehler";
                break;
            default:
                eventTag = result.name();
                break;
        }

        if (!StringUtils.isEmpty(eventTag)) {
            AnalyticsTracker.trackEvent("Ersteinrichtung", eventTag);
        }
    }

    /**
     * Puts the error text for a result into the banner. BRUTE_FORCE_PROTECTION also starts the
     * lockout timer that keeps the next button disabled, and SUCCESS only hides the banner.
     */
    private void handleLoginResult(LoginCheckTask.LoginCheckResult result) {
        // Darstellen des Fehlers;
        switch (result) {
            case BRUTE_FORCE_PROTECTION:
                tvError.setText(getString(R.string.setup_screen_login_failed_brute_force_error));
                rlError.setVisibility(View.VISIBLE);
                startBruteForceProtectionTimeout();
                break;

            case SSL_ERROR:
                rlError.setVisibility(View.VISIBLE);
                tvError.setText(getString(R.string.setup_screen_login_failed_ssl));
                break;

            case INVALID_USER_OR_PASSWORD:
                rlError.setVisibility(View.VISIBLE);
                tvError.setText(getString(R.string.setup_screen_login_failed_wrong_user_password));
                break;

            case CONNECTION_ERROR:
                rlError.setVisibility(View.VISIBLE);
                tvError.setText(getString(R.string.setup_screen_login_connection_refused));
                break;

            case SSL_TIMEOUT_ERROR:
                rlError.setVisibility(View.VISIBLE);
                tvError.setText(R.string.setup_screen_login_failed_ssl);
                break;

            case UNKNOWN_ERROR:
                tvError.setText(getString(R.string.setup_screen_login_failed_unknown_error));
                rlError.setVisibility(View.VISIBLE);
                break;

            case SUCCESS:
                rlError.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Validates only the fields shown for the current login type; NONE and PUSH_BUTTON skip
     * validation. After clearing the error and showing progress, it caches the input, copies it
     * into rootCredentials and starts checkCredentials with a TelbeVia built from the box info.
     */
    private void login() {

        final EmptyFieldError error = new EmptyFieldError(getString(R.string.setup_screen_error_text_empty));
        int loginType = getLoginType();

        switch (loginType) {
            case LOGIN_TYPE_USER_AND_PASSWORD:
                // validateWith returns false when the empty-field check fails, which ends login
                // before any network work. The || short-circuits, so the password is not checked
                // while the username fails.
                if (!editUsername.validateWith(error) || (!editPassword.validateWith(error))) {
                    return;
                }
                break;
            case LOGIN_TYPE_PASSWORD:
                if (!editPassword.validateWith(error)) {
                    return;
                }
                break;
        }

        //Reset state
        resetErrorIndicators();

        //proceed to loading
        if (callback != null) {
            showLoginButtonProgress(true);
            KeyboardUtils.hide(getActivity());
        }

        // Without box info or credentials, the password is posted as a PasswordEvent on the
        // default EventBus and no check runs here.
        if (rootCredentials == null || boxInfo == null) {
            EventBus.getDefault().post(new PasswordEvent(editPassword.getText().toString()));
            return;
        }

        cacheEnteredCredentials();

        // Falls through with no break: user-and-password sets the username and then the password.
        // NONE and PUSH_BUTTON leave rootCredentials unchanged.
        switch (getLoginType()) {
            case LOGIN_TYPE_USER_AND_PASSWORD:
                rootCredentials.setUsername(editUsername.getText().toString());
            case LOGIN_TYPE_PASSWORD:
                rootCredentials.setPassword(editPassword.getText().toString());
        }

        TelbeVia telbeVia = new TelbeVia(boxInfo);

        telbeVia.setCredentials(rootCredentials);

        checkCredentials(telbeVia);
    }

    /**
     * Builds the fragment with the three arguments that getExtrasFromIntent reads in onCreate.
     */
    public static LoginFragment newInstance(@NonNull BoxInfo boxInfo, @NonNull RootCredentials rootCredentials, boolean isCredentialsNecessary) {
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_BOX, boxInfo);
        args.putParcelable(EXTRA_CREDENTIALS, rootCredentials);
        args.putBoolean(EXTRA_CREDENTIALS_NECESSSARY, isCredentialsNecessary);
        final LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(args);
        return loginFragment;
    }

    private void resetErrorIndicators() {
        rlError.setVisibility(View.GONE);
    }

    /**
     * Passe den "Anmelden"-Button so an, dass eine Ladeanzeige gezeigt wird oder wieder Text.
     *
     * @param isVisible true, wenn die Ladeanzeige an sein soll.
     */
    private void showLoginButtonProgress(boolean isVisible) {
        // Returns early when detached. The change is posted to the UI thread because this method
        // is also called from task callbacks and from the timer thread.
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(() -> {
            final FloatingActionProgressButton nextButton = callback != null ? callback.getNextButton() : null;

            // While a brute-force timer is set, calls are ignored, so a finished check cannot
            // re-enable the button during the lockout. stopTimer clears the field before it calls
            // this method.
            if (nextButton == null || bruteForceTimer != null) {
                return;
            }

            if (isVisible) {
                callback.setNextButtonLoading(true);
                nextButton.setEnabled(false);
                nextButton.setClickable(false);
            } else {
                callback.setNextButtonLoading(false);
                nextButton.setEnabled(true);
                nextButton.setClickable(true);
            }
        });
    }

    /**
     * Disables the next button and starts a Timer that ticks once per second, with the first tick
     * after one second. The task counts down from 10, so the tenth tick, about ten seconds in,
     * ends the lockout through stopTimer.
     */
    private void startBruteForceProtectionTimeout() {
        final FloatingActionProgressButton nextButton = callback != null ? callback.getNextButton() : null;

        if (nextButton == null) {
            return;
        }

        nextButton.setClickable(false);
        nextButton.setEnabled(false);

        synchronized (this) {
        // Any previous timer is cancelled first, so two countdowns never share the button.
        if (bruteForceTimer != null) {
            bruteForceTimer.cancel();
            bruteForceTimer.purge();
        }

        final Timer timer = new Timer();
        bruteForceTimer = timer;
        bruteForceTimer.schedule(new TimerTask(){
            long counter = 10;
            @Override
            public void run() {
                synchronized (LoginFragment.this) {
                // A task left over from a replaced timer finds a different field value and does
                // nothing.
                if (bruteForceTimer != timer) {
                    return;
                }

                // If the fragment was detached, the timer is stopped. The field is then null, so a
                // later stopTimer call returns at once.
                if (!isAdded()) {
                    stopTimer();
                }

                --counter;

                if (counter <= 0) {
                    showLoginButtonProgress(false);
                    stopTimer();
                }
                }
            }
        }, 1000, 1000);
        }
    }

    /**
     * Synchronized on the fragment, the same lock the timer task uses. Nulling the field lets
     * showLoginButtonProgress act again for the call at the end.
     */
    private synchronized void stopTimer() {
        if (bruteForceTimer == null) {
            return;
        }

        bruteForceTimer.cancel();
        bruteForceTimer.purge();
        bruteForceTimer = null;

        showLoginButtonProgress(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists, because getLoginType in onStart and the view
        // setup depend on these fields.
        this.getExtrasFromIntent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }


    /**
     * Caches the box's normalized host and the entered text in SetupActivity, which onViewCreated
     * compares against when the view is rebuilt. It also ends any running lockout so its timer
     * does not outlive the pause.
     */
    @Override
    public void onPause() {
        super.onPause();

        //cache
        if (getActivity() != null) {

            SetupActivity setupActivity = (SetupActivity) getActivity();
            setupActivity.pendingHost = TelbeVia.normalizeHost(boxInfo.getHost());
            setupActivity.pendingPassword = this.editUsername.getText().toString();
            setupActivity.username = editPassword.getText().toString();
        }

        if (bruteForceTimer != null) {
            stopTimer();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        if (callback != null) {
            callback.setNextButtonLoading(false);
        }

        // USER_AND_PASSWORD has no case here and keeps the layout as inflated.
        int loginType = getLoginType();

        switch (loginType) {
            case LOGIN_TYPE_NONE:

                // NONE and PUSH_BUTTON hide both fields and show a warning whose tap opens the box
                // web interface through createSetPasswordClickListener.
                textLoginMessage.setText(R.string.setup_screen_login_with_none_message);
                tvNoPasswordWarning.setText(R.string.setup_screen_login_warning_no_password);
                containerBoxNoPasswordWarning.setVisibility(View.VISIBLE);
                containerUsername.setVisibility(View.GONE);
                containerPassword.setVisibility(View.GONE);
                break;

            case LOGIN_TYPE_PASSWORD:

                textLoginMessage.setText(R.string.setup_screen_login_with_password_message);
                containerUsername.setVisibility(View.GONE);
                editPassword.setHint(R.string.setup_screen_hint_password_alt);
                editPassword.setFloatingLabelText(getString(R.string.setup_screen_hint_password_alt));

                break;

            case LOGIN_TYPE_PUSH_BUTTON:

                textLoginMessage.setText(R.string.setup_screen_login_with_push_button_message);
                tvNoPasswordWarning.setText(R.string.setup_screen_login_warning_push_button_no_password);
                containerBoxNoPasswordWarning.setVisibility(View.VISIBLE);
                containerUsername.setVisibility(View.GONE);
                containerPassword.setVisibility(View.GONE);

                break;
        }


        // After the user left for the web interface to set a box password, returning to this
        // screen goes back one setup step through onBack.
        if (isChangingBoxPasswordConfiguration && this.callback != null) {
            callback.onBack();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editPassword = (MaterialEditText) view.findViewById(R.id.edit_password);
        editUsername = (MaterialEditText) view.findViewById(R.id.edit_username);
        textLoginMessage = (TextView) view.findViewById(R.id.tv_login_message);
        containerUsername = (RelativeLayout) view.findViewById(R.id.rl_container_user);
        containerPassword = (RelativeLayout) view.findViewById(R.id.rl_container_password);
        containerBoxNoPasswordWarning = (RelativeLayout) view.findViewById(R.id.rl_container_no_password_warning);
        rlError = (RelativeLayout) view.findViewById(R.id.rl_container_error);
        btFeedback = (View) view.findViewById(R.id.bt_feedback);
        tvError = (TextView) view.findViewById(R.id.tv_error);
        tvNoPasswordWarning = (TextView) view.findViewById(R.id.tv_warning);
        ScrollView scrollView = (ScrollView) view.findViewById(android.support.design.R.id.scrollView);

        editPassword.setOnEditorActionListener(createOnEditorActionListener());
        editPassword.setOnTouchListener(createTouchResetListener());

        editUsername.setOnTouchListener(createTouchResetListener());

        btFeedback.setOnClickListener(createFeedbackClickListener());

        tvNoPasswordWarning.setOnClickListener(createSetPasswordClickListener());

        // Restores the cached text only when the cached host equals this box's normalized host, so
        // entries are not carried over to a different box.
        if (getActivity() != null) {

            SetupActivity setupActivity = (SetupActivity) getActivity();

            String normalizedHost = TelbeVia.normalizeHost(boxInfo.getHost());

            if (normalizedHost.equals(setupActivity.pendingHost)) {
                editUsername.setText(setupActivity.pendingPassword);
                editPassword.setText(setupActivity.username);
            }
        }
    }

    @Override
    void renderHeaderView() {
        TextView line1TextView = (TextView) rootView.findViewById(R.id.tv_line1);
        TextView line2TextView = (TextView) rootView.findViewById(R.id.tv_welcome);
        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.bt_back);

        backButton.setOnClickListener(createBackClickListener());

        String textConnected = getString(R.string.setup_screen_connected_to);
        // The connected-to string is a format pattern filled with the box name, or with an empty
        // string when there is no box info.
        textConnected = String.format(textConnected, boxInfo != null ? boxInfo.getName() : "");
        line1TextView.setText(textConnected);
        line2TextView.setText(R.string.setup_screen_welcome);
    }

    @Override
    void setupNextButton() {
        // PUSH_BUTTON hides the next button and drops its listener, since that type has no fields
        // to submit. All other types show a done icon wired to login.
        int loginType = getLoginType();

        switch (loginType) {
            case LOGIN_TYPE_NONE:
            case LOGIN_TYPE_USER_AND_PASSWORD:
            case LOGIN_TYPE_PASSWORD:
                if (callback != null) {
                    callback.setNextButton(R.drawable.ic_done, View.VISIBLE, createLoginClickListener());
                }
                break;
            case LOGIN_TYPE_PUSH_BUTTON:
                if (callback != null) {
                    callback.setNextButton(R.drawable.ic_next, View.GONE, null);
                }
                break;
        }
    }

    @Nullable
    @Override
    public String getAnalyticsTrackingScreenName() {
        return "App_Register_Login";
    }
}
