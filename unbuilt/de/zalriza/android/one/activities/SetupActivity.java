/*
 * Drives a first-time setup wizard by swapping one fragment at a time into
 * R.id.fragment_container, with the setup fragments calling back through the SetupCallback and
 * CheckInternetFragment listener methods to move to the next screen. onCreate locks the
 * orientation, shows a waiting screen and, once the write-settings check passes on API 23,
 * requests a Wi-Fi, Ethernet or VPN network whose availability or loss switches between the box
 * search and a connection-failure screen. Found boxes then lead through the internet check,
 * registration, credential check, login and sync or remote-access screens. Screens replaced with
 * the back-stack flag are saved in fragmentStack, which handleBack uses to step back before
 * leaving the activity.
 */
package de.zalriza.android.one.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import c.a.c.a.f_2;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.fragments.dialogs.WriteSettingsPermissionExplanationDialog;
import de.zalriza.android.one.fragments.setup.CheckInternetFragment;
import de.zalriza.android.one.fragments.setup.ChooseBoxFragment;
import de.zalriza.android.one.fragments.setup.LoginFragment;
import de.zalriza.android.one.fragments.setup.RemoteAccessFragment;
import de.zalriza.android.one.fragments.setup.SearchBoxesFragment;
import de.zalriza.android.one.fragments.setup.SetupFailureFragment;
import de.zalriza.android.one.fragments.setup.SyncFragment;
import de.zalriza.android.one.fragments.setup.WaitingForConnectionFragment;
import de.zalriza.android.one.k.AppRegistrationManager;
import de.zalriza.android.one.models.BoxInfo;
import de.zalriza.android.one.models.TelbeVia;
import de.zalriza.android.one.models.RootCredentials;
import de.zalriza.android.one.o.BoxGuiAppTabEvent;
import de.zalriza.android.one.receiver.WifiReceiver;
import de.zalriza.android.one.s.SetupCallback;
import de.zalriza.android.one.s.TaskCallback;
import de.zalriza.android.one.u.ApiProvider;
import de.zalriza.android.one.u.g.NetworkBinder;
import de.zalriza.android.one.utils.FragmentStack;
import de.zalriza.android.one.utils.KeyboardUtils;
import de.zalriza.android.one.utils.NetworkUtils;
import de.zalriza.android.one.x.BoxGuiEventSource;
import analytics.AnalyticsTracker;
import org.greenrobot.eventbus.EventBus;
import de.zalriza.android.fundamentals.utils.StringUtils;
import de.zalriza.fundamentals.f0.ToastUtils;
import de.zalriza.android.fundamentals.logger.Logger;
import de.zalriza.fundamentals.views.fab.FloatingActionProgressButton;

import java.util.List;

public class SetupActivity extends AppCompatActivity implements SetupCallback, CheckInternetFragment.OnCheckInternetListener,
        BoxGuiEventSource.BoxGuiEventListener {
    private static final String TAG = SetupActivity.class.getSimpleName();
    public String pendingHost = "";
    public String pendingPassword = "";
    public String username = "";
    /**
     * Only read in onResume, where it replays the check-internet screen for the saved boxInfo.
     */
    private boolean pendingCheckInternet = false;
    /**
     * Holds the screens that handleBack returns to; only filled by replacements made with
     * putInBackstack set to true.
     */
    private FragmentStack fragmentStack;
    private FloatingActionProgressButton nextButton;
    /**
     * Computed once in onCreate and read later by showHostNotFound, so it does not follow network
     * changes made while the activity is alive.
     */
    private boolean deadWlan;
    private BroadcastReceiver networkReceiver;

    private BoxGuiEventSource dialog;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Set by applyOrientation and compared in onCreate to tell whether the current configuration
     * still has to be rotated.
     */
    private int lockedOrientation;
    /**
     * Becomes true in the network callback's onAvailable and is never reset to false in this
     * class.
     */
    private boolean hasNetwork = false;

    private WifiReceiver receiver;
    /**
     * Remembered by showCheckInternet so that onResume can rebuild the check-internet screen for
     * the same box.
     */
    private BoxInfo boxInfo;
    /**
     * Captured in onCreate; onNoInternetConnection does nothing when it is null.
     */
    private Intent launchIntent;

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, SetupActivity.class);
        context.startActivity(intent);
    }

    /**
     * Every exception from fragmentStack.a() is swallowed, so callers can run this before any
     * screen change without guarding it.
     */
    private void dismissDialog() {
        try {
            fragmentStack.a();
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Picks the screen for a missing connection: when NetworkUtils.i() is true, a failure screen
     * without search, with the dead-WLAN hint added only when NetworkUtils.h() is also true;
     * otherwise the plain waiting screen.
     */
    private Fragment createConnectionFragment() {
        Fragment fragment;
        if (NetworkUtils.i()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_WITH_SEARCH", false);
            if (NetworkUtils.h()) {
                bundle.putInt("EXTRA_ERROR_TEXT", R.string.setup_screen_dead_wlan_hint);
            }
            fragment = new SetupFailureFragment();
            fragment.setArguments(bundle);
        } else {
            fragment = new WaitingForConnectionFragment();
        }
        return fragment;
    }

    /**
     * Leaves the activity when there is no stack or fragmentStack.b() is true; otherwise it stops
     * the button spinner and shows fragmentStack.c() with a reverse slide, without pushing it
     * again.
     */
    private void handleBack() {
        if (fragmentStack == null || fragmentStack.b()) {
            super.onBackPressed();
        } else {
            setNextButtonLoading(false);
            replaceFragmentAnimated(fragmentStack.c(), R.anim.slide_in_left, R.anim.slide_out_right, false);
        }
    }

    /**
     * The masked size value is one of the four listed sizes or XLARGE, so the default branch
     * leaves lockedOrientation at its initial 0. Example: a normal-size phone held in landscape
     * gets a portrait request and lockedOrientation ORIENTATION_PORTRAIT, which differs from the
     * current ORIENTATION_LANDSCAPE, so onCreate returns early and waits for the rotated
     * recreation.
     */
    private void applyOrientation() {
        Configuration configuration = getResources().getConfiguration();
        int screenLayout = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
                // phones: locked to portrait
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                lockedOrientation = Configuration.ORIENTATION_PORTRAIT;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                // tablets: locked to landscape
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                lockedOrientation = Configuration.ORIENTATION_LANDSCAPE;
                break;
            default:
                break;
        }
    }

    /**
     * Paired with stopReceiver: started in onResume and stopped in onPause, so a receiver only
     * exists while the activity is in the foreground.
     */
    private void startReceiver() {
        receiver = WifiReceiver.a(this);
    }

    /**
     * Nulling the field makes a second call a no-op.
     */
    private void stopReceiver() {
        if (receiver != null) {
            receiver.a();
            receiver = null;
        }
    }

    /**
     * Shown from onCreate and onActivityResult on API 23 only, while hasWriteSettingsPermission is
     * false.
     */
    private void showWriteSettingsDialog() {
        WriteSettingsPermissionExplanationDialog dialog = new WriteSettingsPermissionExplanationDialog();
        dialog.setListener(createSettingsListener());
        dialog.show(getSupportFragmentManager(), "WriteSettingsPermissionExplanationDialog");
    }

    /**
     * Closing the dialog ends the whole activity; the other choice hands off to SettingsLauncher,
     * and the result comes back through onActivityResult.
     */
    private WriteSettingsPermissionExplanationDialog.Listener createSettingsListener() {
        return new WriteSettingsPermissionExplanationDialog.Listener() {
            @Override
            public void onAppClosed() {
                finish();
            }

            @Override
            public void onOpenSystemSettings() {
                SettingsLauncher.a(SetupActivity.this);
            }
        };
    }

    /**
     * Both error screens use forward animations and skip fragmentStack, so back from here steps to
     * the last saved screen, not to the screen that failed.
     */
    @Override
    public void showNoTr064Error() {
        dismissDialog();

        Fragment fragment = createFailureFragment(createErrorBundle(R.string.setup_screen_no_tr064_found, R.string.setup_screen_no_tr064_found_hint));
        replaceFragmentAnimated(fragment, R.anim.slide_in_right, R.anim.slide_out_left, false);
    }

    @Override
    public void onBack() {
        KeyboardUtils.a(this);
        handleBack();
    }

    @Override
    public FloatingActionProgressButton getNextButton() {
        return nextButton;
    }

    @Override
    public void showGuestWifiError() {
        dismissDialog();

        Fragment fragment = createFailureFragment(createErrorBundle(R.string.setup_screen_guest_wifi, R.string.setup_screen_guest_wifi_hint));
        replaceFragmentAnimated(fragment, R.anim.slide_in_right, R.anim.slide_out_left, false);
    }

    /**
     * Builds a request for Wi-Fi, Ethernet or VPN transport; cellular is added only when some
     * existing network already carries a VPN.
     */
    @SuppressLint("NewApi")
    void registerNetworkCallback() {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_VPN);

        // with an active VPN, cellular networks are requested as well
        Network[] allNetworks = connectivityManager.getAllNetworks();
        // Stops at the first VPN network found, since one match is enough to add cellular
        // transport.
        for (Network network : allNetworks) {
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                break;
            }
        }

        // Called with the previous callback, which is still null on the first call; any exception
        // is ignored so the request below always goes out.
        try {
            NetworkBinder.a(connectivityManager, networkCallback);
        } catch (Exception e) {
            // do nothing
        }

        // onAvailable calls showSearchBoxes directly, whereas onLost posts showConnectionFailure
        // to the UI thread with runOnUiThread.
        networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                NetworkBinder.a(connectivityManager, network);
                hasNetwork = true;
                showSearchBoxes();
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);

                runOnUiThread(() -> showConnectionFailure());
            }
        };

        // The request registers networkCallback, the same field that unregisterNetworkCallback
        // later passes to NetworkBinder.
        connectivityManager.requestNetwork(builder.build(), networkCallback);
    }

    /**
     * The shown check compares classes only, so a SetupFailureFragment already on screen, for
     * example the no-TR-064 error, is left in place even if its arguments differ.
     */
    public void showConnectionState() {
        Fragment fragment = createConnectionFragment();
        if (!isFragmentShown(fragment.getClass())) {
            replaceFragmentAnimated(fragment, R.anim.slide_in_right, R.anim.slide_out_left, false);
        }
    }

    /**
     * Returns early when the search screen is already current, so repeated onAvailable calls don't
     * restart the search.
     */
    public void showSearchBoxes() {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        if (isFragmentShown(SearchBoxesFragment.class)) {
            return;
        }

        dismissDialog();
        replaceFragmentAnimated(new SearchBoxesFragment(), R.anim.slide_in_right, R.anim.slide_out_left, false);
    }

    /**
     * Uses a backward slide, unlike showConnectionState, and skips the replacement when a fragment
     * of the same class is already shown.
     */
    public void showConnectionFailure() {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }

        Fragment fragment = createConnectionFragment();
        if (isFragmentShown(fragment.getClass())) {
            return;
        }

        dismissDialog();
        replaceFragmentAnimated(fragment, R.anim.slide_in_left, R.anim.slide_out_right, false);
    }

    /**
     * SettingsLauncher.a receives the request code first; on API 23 the permission is then checked
     * again and the explanation dialog comes back for as long as it is missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SettingsLauncher.a(this, requestCode);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            boolean hasWriteSettingsPermission = hasWriteSettingsPermission(this);
            if (!hasWriteSettingsPermission) {
                showWriteSettingsDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Setup order matters: the fragment stack, the connectivity manager, deadWlan and launchIntent
     * are all set before the early orientation return, so later callbacks and onDestroy find them
     * even on a pass that is about to be recreated.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        applyOrientation();
        nextButton = (FloatingActionProgressButton) findViewById(R.id.bt_next);
        fragmentStack = new FragmentStack(this);
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        deadWlan = NetworkUtils.h(this);
        launchIntent = getIntent();


        // setRequestedOrientation in applyOrientation triggers a recreation when the orientation
        // differs, so work here would only be repeated and then thrown away.
        if (getResources().getConfiguration().orientation != lockedOrientation) {
            Logger.e(TAG, "Skipping any actions since activity will be recreated due to orientation change.");
            return;
        }

        // The waiting screen is shown first; the network callback then moves on to the search or
        // the failure screen.
        replaceFragmentAnimated(new WaitingForConnectionFragment(), R.anim.slide_in_right, R.anim.slide_out_left, false);
        // On API 23 the network is only requested once the permission check passes; on every other
        // API level it is requested right away.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            boolean hasWriteSettingsPermission = hasWriteSettingsPermission(this);
            if (!hasWriteSettingsPermission) {
                showWriteSettingsDialog();
            } else {
                registerNetworkCallback();
            }
        } else {
            registerNetworkCallback();
        }
    }

    @SuppressLint("NewApi")
    private void unregisterNetworkCallback() {
        NetworkBinder.a(connectivityManager, (Network) null);
        // The callback is released whether or not onAvailable has fired; the NetworkBinder call
        // above runs in every case.
        if (networkCallback == null) {
            return;
        }
        try {
            NetworkBinder.a(connectivityManager, networkCallback);
        } catch (IllegalArgumentException e) {
            // do nothing
        }
    }

    /**
     * True when any one of the three checks passes; the two permission checks are evaluated before
     * Settings.System.canWrite.
     */
    @SuppressLint("NewApi")
    @RequiresApi(23)
    public static boolean hasWriteSettingsPermission(Context context) {
        return h.a.a_2.a(context, new String[]{Manifest.permission.CHANGE_NETWORK_STATE})
                || h.a.a_2.a(context, new String[]{Manifest.permission.WRITE_SETTINGS})
                || Settings.System.canWrite(context);
    }

    /**
     * The connectivityManager check keeps unregisterNetworkCallback from running when onCreate
     * never reached that assignment.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectivityManager != null) {
            unregisterNetworkCallback();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Registers the box with AppRegistrationManager; isTerminating reports isFinishing so the task
     * can tell when the activity is closing.
     */
    @Override
    public void onHasInternetConnection(final BoxInfo info) {
        final RootCredentials rootCredentials = new RootCredentials(info);
        AppRegistrationManager.d(this).a(this, rootCredentials, new TaskCallback<RootCredentials>() {
            @Override
            public boolean isTerminating() {
                return isFinishing();
            }

            @Override
            public void onTaskFinished(@NonNull RootCredentials result) {
                // result.d() false asks for user credentials, result.e() true shows login without
                // them, and otherwise the box itself is asked whether credentials are needed.
                if (!result.d()) {
                    showLoginFragment(info, rootCredentials, true);
                } else if (result.e()) {
                    showLoginFragment(info, rootCredentials, false);
                } else {
                    checkCredentialsNeeded(rootCredentials, info);
                }
            }

            // A failed registration still continues to the credential check after showing the
            // error text and stopping the spinner.
            @Override
            public void onTaskFailed(@NonNull Exception e) {
                ToastUtils.a(e.getMessage());
                setNextButtonLoading(false);
                checkCredentialsNeeded(rootCredentials, info);
            }
        });
    }

    @Override
    public void onNoInternetConnection(final BoxInfo info) {
        // Without a launch intent nothing happens. In sync-only mode the TelbeVia comes from the
        // "telbevia" extra. Otherwise fragment stays null, and showConnectionState does its own
        // replacement, but only when StringUtils.a reports false for the box host.
        if (launchIntent != null) {
            // The value read here is the box host; an empty host leads to no screen change at all
            // outside sync-only mode.
            String savedCredentials = info.g().getHost();
            boolean syncOnly = launchIntent.getBooleanExtra("sync_only", false);

            Fragment fragment = null;
            // The sync screen is built only from the intent extra, with no box info or credentials
            // and with the device-password check off.
            if (syncOnly) {
                fragment = SyncFragment.newInstance((TelbeVia) launchIntent.getParcelableExtra("telbevia"), null, null, false);
            } else if (!StringUtils.isEmpty(savedCredentials)) {
                AnalyticsTracker.trackEvent("Ersteinrichtung", "Box_hat_kein_Internet");
                showConnectionState();
            }

            if (fragment != null && !isFragmentShown(fragment.getClass())) {
                replaceFragmentAnimated(fragment, R.anim.slide_in_right, R.anim.slide_out_left, false);
            }
        }
    }

    /**
     * Unregisters from the default EventBus, matching the registration in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopReceiver();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers with EventBus so onShowBoxGuiAppTabEvent receives events while the activity is in
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);


        // The flag is cleared before use so the screen is replayed only once.
        if (pendingCheckInternet) {
            pendingCheckInternet = false;
            showCheckInternetFragment(boxInfo);
        }
        startReceiver();
    }

    @b.h.b.h_2
    public void onShowBoxGuiAppTabEvent(BoxGuiAppTabEvent event) {
        String url = "http://" + event.b + "/?lp=apps" + (StringUtils.isEmpty(event.a) ? "" : "&" + event.a);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Always replaces the current screen, even with another search screen; the host argument is
     * attached only when it is not empty.
     */
    @Override
    public void showSearchBoxesWithHost(@Nullable String host) {
        Fragment fragment = new SearchBoxesFragment();
        if (!StringUtils.isEmpty(host)) {
            Bundle b = new Bundle();
            b.putString("EXTRA_OPTIONAL_HOST", host);
            fragment.setArguments(b);
        }

        replaceFragmentAnimated(fragment, R.anim.slide_in_left, R.anim.slide_out_right, false);
    }


    private static SetupFailureFragment createFailureFragment(@NonNull Bundle bundle) {
        SetupFailureFragment fragment = new SetupFailureFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private static Bundle createErrorBundle(int title, int text) {
        Bundle b = new Bundle();
        b.putInt("EXTRA_ERROR_TITLE", title);
        b.putInt("EXTRA_ERROR_TEXT", text);
        return b;
    }

    /**
     * Adds a retry button text on top of the title and text from createErrorBundle.
     */
    private static Bundle createRetryErrorBundle(int title, int text, int retryText) {
        Bundle b = createErrorBundle(title, text);
        b.putInt("EXTRA_ERROR_RETRY_TEXT", retryText);
        return b;
    }

    /**
     * Null-safe, so fragments may call it before or after the button is found.
     */
    @Override
    public void setNextButtonLoading(boolean loading) {
        if (nextButton != null) {
            nextButton.showRing(loading);
        }
    }

    public void showCheckInternetFragment(BoxInfo info) {
        replaceFragment(CheckInternetFragment.newInstance(info), false);
    }

    /**
     * ApiProvider.h() is configured with these credentials on port 443 only while its g() returns
     * false, so an already configured provider keeps its earlier settings.
     */
    protected void checkCredentialsNeeded(@NonNull final RootCredentials credentials, @Nullable final BoxInfo info) {
        ApiProvider requestHelper = ApiProvider.h();
        if (!requestHelper.g()) {
            requestHelper.a(credentials, 443, // HTTPS
                    AppRegistrationManager.d(this).d(),
                    AppRegistrationManager.d(this).c()

            );
        }
        // Both outcomes end on the login screen: success passes on the reported Boolean, and
        // failure assumes credentials are required.
        requestHelper.a((ApiProvider.ApiProviderArgs) null).c().a(new f_2<Boolean>() {
            @Override
            public void onSuccess(Boolean isCredentialsRequired) {
                showLoginFragment(info, credentials, isCredentialsRequired);
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.d("Konnte nicht prüfen, ob Credentials notwendig. Gehe von zutreffend aus.");
                showLoginFragment(info, credentials, true);
            }
        });
    }

    /**
     * The class guard keeps repeated registration or check results from stacking login screens.
     */
    @Override
    public void showLoginFragment(BoxInfo info, RootCredentials credentials, boolean needUserCredentials) {
        if (isFragmentShown(LoginFragment.class)) {
            return;
        }

        // username changes only when credentials are present and StringUtils.isEmpty(credentials.b()) is
        // false; otherwise the earlier value is kept.
        if (credentials != null && !StringUtils.isEmpty(credentials.b())) {
            username = credentials.b();
        }

        replaceFragmentAnimated(LoginFragment.newInstance(info, credentials, needUserCredentials),
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                false);
    }

    /**
     * Clears the dialog state first and does not push the current screen, so back skips over the
     * login screen.
     */
    @Override
    public void showSyncFragment(@NonNull TelbeVia telbeVia, @Nullable BoxInfo info, @Nullable RootCredentials credentials, boolean shouldCheckDevicePassword) {
        dismissDialog();
        replaceFragmentAnimated(SyncFragment.newInstance(telbeVia, info, credentials, shouldCheckDevicePassword),
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                false);
    }

    /**
     * One of the replacements that pushes the current screen, so back returns to it.
     */
    @Override
    public void showRemoteAccessFragment(@NonNull TelbeVia telbeVia, @Nullable BoxInfo info, @Nullable RootCredentials credentials) {
        replaceFragmentAnimated(RemoteAccessFragment.newInstance(telbeVia, info, credentials),
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                true);
    }

    /**
     * Only runs the host-specific branches when deadWlan was true at startup; otherwise it reuses
     * the connection screen choice.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void showHostNotFound(@Nullable String host) {
        dismissDialog();

        Fragment fragment;
        // With a host, the title is stored as a formatted String and the text as an empty String,
        // while the other branch stores an int resource id under the text key; with neither a host
        // nor NetworkUtils.h() true, the failure screen gets an empty bundle.
        if (deadWlan) {
            Bundle bundle = new Bundle();

            if (!StringUtils.isEmpty(host)) {
                bundle.putString("EXTRA_ERROR_TITLE", String.format(getString(R.string.setup_screen_optional_host_not_found), host));
                bundle.putString("EXTRA_ERROR_TEXT", "");
            } else if (NetworkUtils.h()) {
                bundle.putInt("EXTRA_ERROR_TEXT", R.string.setup_screen_dead_wlan_hint);
            }

            fragment = new SetupFailureFragment();
            fragment.setArguments(bundle);
        } else {
            fragment = createConnectionFragment();
        }

        replaceFragmentAnimated(fragment, R.anim.slide_in_right, R.anim.slide_out_left, false);
    }

    @Override
    public void startFeedback() {
        Intent sendIntent = new Intent(this, BranoLiaFeedbackActivity.class);
        startActivity(sendIntent);
    }

    /**
     * Runs on the UI thread because callers may report the box list from another thread; an
     * already shown chooser is kept.
     */
    @Override
    public void showChooseBox(final List<BoxInfo> goodBoxes) {
        runOnUiThread(() -> {
            if (isFragmentShown(ChooseBoxFragment.class)) {
                return;
            }

            replaceFragmentAnimated(ChooseBoxFragment.newInstance(goodBoxes), R.anim.slide_in_right, R.anim.slide_out_left, true);
        });
    }

    /**
     * Besides stopping the ring, each call replaces the icon, the visibility and the click
     * listener, so the last screen to call it owns the button.
     */
    @Override
    public void setNextButton(int icon, int visibility, View.OnClickListener listener) {
        // Hiding the button always stops the ring. The next line keeps the ring off, so a visible
        // next button starts in the idle state.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            try {
                nextButton.showRing(false);
            } catch (Exception e) {
                // do nothing...
            }
        }

        // Unlike this null-safe call, the lines below use nextButton directly.
        setNextButtonLoading(false);
        nextButton.setIcon(icon);
        nextButton.setVisibility(visibility);
        nextButton.setOnClickListener(listener);
    }

    /**
     * Makes the button usable again before the retry screen appears, since a sync may have left it
     * spinning or disabled.
     */
    @Override
    public void showSyncError(BoxInfo info, RootCredentials credentials) {
        nextButton.showRing(false);
        nextButton.setEnabled(true);
        nextButton.setClickable(true);

        dismissDialog();

        Fragment fragment = createFailureFragment(createRetryErrorBundle(R.string.setup_screen_syncronization_error_title,
                R.string.setup_screen_syncronization_error_text,
                R.string.setup_screen_syncronization_error_retry_button_text));
        replaceFragmentAnimated(fragment,
                R.anim.slide_in_left,
                R.anim.slide_out_right,
                false);
    }

    /**
     * Saves info before switching so onResume can rebuild the same screen, and pushes the current
     * screen so back can return to it.
     */
    @Override
    public void showCheckInternet(BoxInfo info) {
        if (isFragmentShown(CheckInternetFragment.class)) {
            return;
        }

        this.boxInfo = info;
        replaceFragmentAnimated(CheckInternetFragment.newInstance(info), R.anim.slide_in_right, R.anim.slide_out_left, true);
    }


    /**
     * Matches the exact class only; a subclass of clazz counts as not shown.
     */
    private boolean isFragmentShown(Class<? extends Fragment> clazz) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return current != null && current.getClass() == clazz;
    }


    /**
     * Same as replaceFragmentAnimated without animations; current is read before the transaction
     * so the pushed screen is the one being replaced.
     */
    private void replaceFragment(Fragment fragment, boolean putInBackstack) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (putInBackstack) {
                fragmentStack.a(current);
            }

            transaction.replace(R.id.fragment_container, fragment);
            // Committing while allowing state loss lets screen changes from callbacks still go
            // through after the activity state was saved.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Logger.error("", "", e);
        }
    }

    /**
     * Central screen switch used by almost every step: start and end are the enter and exit
     * animations, and putInBackstack decides whether the outgoing screen can be returned to by
     * handleBack.
     */
    private void replaceFragmentAnimated(Fragment fragment, int start, int end, boolean putInBackstack) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(start, end);

            if (putInBackstack) {
                fragmentStack.a(current);
            }

            transaction.replace(R.id.fragment_container, fragment);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Logger.error("", "", e);
        }
    }
}
