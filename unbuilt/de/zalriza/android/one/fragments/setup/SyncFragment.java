/*
 * Runs the last setup step for a chosen box. It registers the app on the box, or stores root
 * credentials, then refreshes the box metadata, preloads the timeline and hands over to
 * MainActivity. newInstance packs the box, the optional box info, the optional credentials and the
 * remote-config flag into arguments. onCreate reads them back, and onStart launches the background
 * task once per instance. The setup task's listener chains to updateBoxMetadata, whose listener
 * calls preloadTimeline. The timeline listener ends in startMainActivity whether loading succeeds
 * or fails, while a failed setup task shows a dialog or toast and reports to the setup callback
 * after one second.
 */
package de.zalriza.android.one.fragments.setup;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.activities.MainActivity;
import de.zalriza.android.one.tasks.setup.SaveRootCredentialsTask;
import de.zalriza.android.one.tasks.setup.RegisterAppTask;
import de.zalriza.android.one.exceptions.MaximumAppInstancesReachedException;
import de.zalriza.android.one.repository.AppRepository;
import de.zalriza.android.one.database.BoxDatabase;
import de.zalriza.android.one.models.BoxInfo;
import de.zalriza.android.one.models.TelbeVia;
import de.zalriza.android.one.models.RootCredentials;
import de.zalriza.android.one.callbacks.TaskListener;
import de.zalriza.android.one.timeline.loader.TimelineLoaderManager;
import de.zalriza.android.one.utils.TaskExecutor;
import de.zalriza.android.one.utils.BoxInfoFetcher;
import de.zalriza.android.one.utils.UploadScheduler;
import de.zalriza.efa.api.exceptions.SoapException;
import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo;
import analytics.AnalyticsTracker;
import de.zalriza.fundamentals.utils.EventBusProvider;
import de.zalriza.android.fundamentals.utils.StringUtils;
import de.zalriza.fundamentals.utils.ToastUtils;
import de.zalriza.android.fundamentals.logger.Logger;
import de.zalriza.fundamentals.timeline.models.TimelineItem;

import java.util.List;

public class SyncFragment extends BaseSetupFragment {

    /**
     * Argument keys. EXTRA_BOX is required; getExtrasFromIntent reads the other three only when
     * their keys are present.
     */
    public static final String EXTRA_BOX = "box";
    public static final String EXTRA_BOX_INFO = "box_info";
    public static final String EXTRA_CREDENTIALS = "credentials";
    private static final String EXTRA_REMOTE_CONFIG_ACTIVE = "remote_config_active";
    private static final String EXTRA_NETWORK = "network";
    /**
     * Optional box details. When this is null or lacks the app-setup capability, onStart saves
     * root credentials instead of registering the app.
     */
    private @Nullable
    BoxInfo boxInfo;
    /**
     * Handed unchanged to callback.onSetupFailed when the setup task fails.
     */
    private @Nullable
    RootCredentials rootCredentials;
    /**
     * The box being set up. It is set from the required argument in onCreate and cleared in
     * onDestroy.
     */
    private TelbeVia telbeVia;
    /**
     * Kept so that onDestroy can detach this fragment's listener from the timeline load it
     * started.
     */
    private TimelineLoaderManager timelineLoaderManager;
    private ConnectivityManager connectivityManager;
    /**
     * Forwarded to RegisterAppTask. It stays false when the argument is absent.
     */
    private boolean remoteConfigActive;
    /**
     * Makes onStart start the upload and setup task only once per fragment instance. It is not
     * saved in any bundle, so a recreated fragment starts with it false.
     */
    private boolean syncStarted;

    /**
     * Both nullable values are put even when null, so their keys exist and getExtrasFromIntent
     * reads them back as null.
     */
    public static SyncFragment newInstance(@NonNull final TelbeVia box, final @Nullable BoxInfo boxInfo, final @Nullable RootCredentials credentials, final boolean remoteConfigActive) {
        final Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_BOX, box);
        extras.putParcelable(EXTRA_BOX_INFO, boxInfo);
        extras.putParcelable(EXTRA_CREDENTIALS, credentials);
        extras.putBoolean(EXTRA_REMOTE_CONFIG_ACTIVE, remoteConfigActive);
        final SyncFragment fragment = new SyncFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads telbeVia. It throws when the box argument is missing.
        getExtrasFromIntent();
        // Kept for getNetworkTypeLabel, which runs just before MainActivity is started.
        connectivityManager = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_sync, container, false);
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        telbeVia = null;
        boxInfo = null;
        // Clearing the listener before dropping the manager keeps a late timeline result from
        // calling into this destroyed fragment.
        if (this.timelineLoaderManager != null) {
            this.timelineLoaderManager.setListener((TimelineLoaderManager.TimelineListener) null);
            this.timelineLoaderManager = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (telbeVia != null && !syncStarted) {
            syncStarted = true;
            // onStart runs on every start of the fragment, so the upload and the task are started
            // only on the first start of this instance.
            UploadScheduler.getInstance().scheduleUpload(getContext(), telbeVia.getId(), false, 4);
            // App registration requires the box to report the app-setup capability. A missing
            // boxInfo takes the root-credentials path.
            if (boxInfo != null && boxInfo.hasAppSetupCapability()) {

                Logger.debug("Box hat Capability APP_SETUP. RegisterApp wird gestartet.");
                // Both tasks get a listener from createAppRegisterListener, so success and failure
                // are handled the same way whichever path ran.
                TaskExecutor.execute(new RegisterAppTask(getActivity(), telbeVia, remoteConfigActive, createAppRegisterListener(telbeVia)), AsyncTask.THREAD_POOL_EXECUTOR);

            } else {

                Logger.debug("Box hat Capability APP_SETUP NICHT. Speichere RootCredentials.");
                TaskExecutor.execute(new SaveRootCredentialsTask(telbeVia, createAppRegisterListener(telbeVia)), AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.image_phone);
        if (getResources().getBoolean(R.bool.isTablet)) {
            imageView.setImageResource(R.drawable.ic_ersteinrichtung_tablet);
            imageView.setPadding(16, 0, 0, 0);
        }
    }

    @NonNull
    private TaskListener<Void> createAppRegisterListener(@NonNull final TelbeVia telbeVia) {

        return new TaskListener<Void>() {

            @Override
            public boolean isTerminating() {
                // Reports termination once the fragment is being removed; onTaskFailed also checks
                // this.
                return isRemoving();
            }

            @Override
            public void onTaskFailed(@NonNull final Exception e) {
                // When the UI can't host a dialog or the fragment is going away, everything below
                // is skipped, including the setup-failed callback and the failure analytics.
                if (!isAdded() || !isVisible() || getActivity() == null || getActivity().isFinishing() || isTerminating()) {
                    return;
                }

                Logger.error("AppSetup", "", e);

                // The instance-limit exception is checked first. SOAP codes from the restart list
                // show the restart dialog, and any other error shows a toast.
                if (e instanceof MaximumAppInstancesReachedException) {
                    showMaxAppInstancesReachedDialog((MaximumAppInstancesReachedException) e, telbeVia);

                } else if (isSoapErrorWorkaroundToRebootFBox(e)) {
                    showRestartOfTelbeViaIsNeededDialog();
                } else {
                    // Generic Error
                    ToastUtils.showError(R.string.setup_screen_syncronization_error, new Object[0]);
                }

                if (callback != null) {
                    // The one-second delay leaves the dialog or toast on screen before the host
                    // reacts. callback is checked again because it can become null during that
                    // delay.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (callback != null) {
                            callback.onSetupFailed(boxInfo, rootCredentials);
                        }
                    }, 1000);

                }
                // Failure analytics are sent from a background executor because building the label
                // fetches box info by host.
                new LogAppSetupErrorTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, telbeVia);

            }

            @Override
            public void onTaskFinished(@NonNull final Void result) {
                // When detached, the result is dropped, so neither the metadata update nor the
                // timeline preload runs.
                if (!isAdded()) {
                    return;
                }
                // The box is saved and an upload scheduled before the metadata update. If that
                // update fails, its listener repeats both steps with this same box object.
                AppRepository.getInstance(getContext()).saveTelbeVia(telbeVia);
                UploadScheduler.getInstance().scheduleUpload(getContext(), telbeVia.getId(), false, 4);

                de.zalriza.android.one.api.ApiProvider apiProvider = de.zalriza.android.one.api.ApiProvider.getInstance();
                // ApiProvider is set up here only if nothing initialized it earlier, using the
                // credentials the repository already holds.
                if (!apiProvider.isInitialized()) {
                    apiProvider.initialize(telbeVia, AppRepository.getInstance(getContext()).getCredentials());
                }

                // Continues the chain: the listener saves the refreshed box and then starts the
                // timeline preload.
                AppRepository.getInstance(getContext()).updateBoxMetadata(getContext(), telbeVia, createUpdateBoxMetadataListener(telbeVia));
                de.zalriza.android.one.nas.saf.Provider.notifyRootsChanged();
            }

        };
    }


    @NonNull
    private TaskListener<TelbeVia> createUpdateBoxMetadataListener(TelbeVia box) {

        return new TaskListener<TelbeVia>() {

            @Override
            public boolean isTerminating() {
                return isRemoving();
            }

            @Override
            public void onTaskFailed(@NonNull final Exception e) {
                // Logged before the isAdded check, so failures are recorded even after the
                // fragment has detached.
                Logger.error("", "UpdateBoxMetadata failed", e);
                if (!isAdded()) {
                    return;
                }
                // Falls back to the box as it was before the update, so setup still reaches the
                // timeline preload.
                AppRepository.getInstance(getContext()).saveTelbeVia(box);
                UploadScheduler.getInstance().scheduleUpload(getContext(), box.getId(), false, 4);
                preloadTimeline();
            }

            @Override
            public void onTaskFinished(@NonNull final TelbeVia result) {
                // Stored in the database before the isAdded check, so the refreshed box is kept
                // even when the fragment has gone.
                BoxDatabase.storeBox(result, false);
                if (!isAdded()) {
                    return;
                }
                AppRepository.getInstance(getContext()).saveTelbeVia(result);
                UploadScheduler.getInstance().scheduleUpload(getContext(), result.getId(), false, 4);
                preloadTimeline();
                de.zalriza.android.one.setup.QuadeTixHelper.Companion.onBoxSynced(getContext(), telbeVia);
            }

        };
    }

    /**
     * Returns true only for a SoapException whose error code equals one of the listed strings. For
     * example, "825" gives true, while "824" or an empty code gives false. Any other exception
     * type gives false.
     */
    private boolean isSoapErrorWorkaroundToRebootFBox(@NonNull Throwable e) {
        if (e instanceof SoapException) {
            String code = ((SoapException) e).getErrorCode();
            if (!StringUtils.isEmpty(code)) {
                String[] soapErrorsWhichShouldRestartBox = {"822", "823", "825", "826", "829", "830", "833", "834"};
                int numSoapErrorsWhichShouldRestartBox = soapErrorsWhichShouldRestartBox.length;
                for (int i = 0; i < numSoapErrorsWhichShouldRestartBox; i++) {
                    String s = soapErrorsWhichShouldRestartBox[i];
                    if (s.equals(code)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Static, so the queued task holds no reference to the fragment.
     */
    private static class LogAppSetupErrorTask extends AsyncTask<TelbeVia, Void, Void> {

        @Override
        protected Void doInBackground(TelbeVia... params) {
            // With no box passed, nothing is tracked.
            if (params == null || params.length == 0) {
                return null;
            }

            TelbeVia telbeVia = params[0];
            JasonBoxInfo boxInfo = BoxInfoFetcher.fetch(telbeVia.getUrl().getHost());
            // The label reads "model (firmware)", or " ( - )" when the fetch returned no box info.
            String analyticsLabel = boxInfo == null ? " ( - )" : boxInfo.getModelName() + " (" + boxInfo.getFirmwareVersion().toString() + ")";
            AnalyticsTracker.trackEvent("App_Register", "App_Register_Fehlgeschlagen",
                    analyticsLabel);

            return null;
        }

    }

    /**
     * A network delivery and an exception both end in startMainActivity; they differ only in the
     * analytics event. Partial and cached results are ignored, so only a network result marks the
     * timeline as preloaded.
     */
    private TimelineLoaderManager.TimelineListener createPreloadTimelineListener() {
        return new TimelineLoaderManager.TimelineListener() {
            @Override
            public void onDeliverTimelineFromNetwork(List<TimelineItem> entries) {
                if (isAdded()) {
                    String analyticsLabel = telbeVia.getModelName() +
                            " (" +
                            telbeVia.getFirmwareVersion() + ")";
                    AnalyticsTracker.trackEvent("App_Register", "App_Register_Erfolgreich_Timeline_Erfolgreich", analyticsLabel);
                    // Set only on network delivery. The exception path leaves the flag unchanged.
                    AppRepository.getInstance(getContext()).setTimelinePreloaded(true);
                    startMainActivity();
                }
            }

            @Override
            public void onDeliverPartialTimeline(List<TimelineItem> partialResults) {
            }

            @Override
            public void onDeliverCachedData(List<TimelineItem> cachedResults) {
            }

            @Override
            public void onException(Exception exception) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                String analyticsLabel = telbeVia.getModelName() +
                        " (" +
                        telbeVia.getFirmwareVersion() + ")";
                AnalyticsTracker.trackEvent("App_Register", "App_Register_Erfolgreich_Timeline_Fehlgeschlagen", analyticsLabel);
                startMainActivity();
            }
        };
    }

    private void preloadTimeline() {
        timelineLoaderManager = AppRepository.getInstance(getContext()).loadTimeline(createPreloadTimelineListener(), false);
    }

    @Override
    void renderHeaderView() {
        // rootView comes from the base class. The fallback header text is used only when telbeVia
        // is null.
        final TextView line1 = rootView.findViewById(R.id.tv_line1);
        final TextView tvWelcome = rootView.findViewById(R.id.tv_welcome);
        final ImageButton backButton = rootView.findViewById(R.id.bt_back);
        backButton.setVisibility(View.GONE);
        line1.setText(telbeVia != null ?
                String.format(getString(R.string.setup_screen_connected_to), telbeVia.getDisplayName()) :
                "Migrieren der alten BranoLia App");

        tvWelcome.setText(R.string.setup_screen_welcome);
    }

    private void getExtrasFromIntent() {
        Bundle bundle = getArguments();
        // A missing arguments bundle or missing box key is treated as a programming error and
        // throws.
        if (bundle != null && bundle.containsKey(EXTRA_BOX)) {
            telbeVia = bundle.getParcelable(EXTRA_BOX);
            if (bundle.containsKey(EXTRA_BOX_INFO)) {
                boxInfo = bundle.getParcelable(EXTRA_BOX_INFO);
            }
            if (bundle.containsKey(EXTRA_CREDENTIALS)) {
                rootCredentials = bundle.getParcelable(EXTRA_CREDENTIALS);
            }
            if (bundle.containsKey(EXTRA_REMOTE_CONFIG_ACTIVE)) {
                this.remoteConfigActive = bundle.getBoolean(EXTRA_REMOTE_CONFIG_ACTIVE);
            }
        } else {
            throw new IllegalArgumentException("This activity needs intent extra 'box' with Tr064BoxInfo");
        }
    }

    @Override
    void setupNextButton() {
        if (callback != null) {
            // The next button is hidden because this screen advances by itself through
            // startMainActivity.
            callback.configureNextButton(R.drawable.ic_done, View.GONE, null);
        }
    }

    /**
     * Does nothing once the activity is gone. QuadeTixCompletedEvent is posted before MainActivity
     * starts, and the setup activity is finished afterwards.
     */
    private void startMainActivity() {
        if (getActivity() != null) {
            AnalyticsTracker.trackEvent("Ersteinrichtung", "Netzwerktyp", getNetworkTypeLabel());
            Context context = requireContext();
            WifiManager wifiManager =
                    (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The application context is used to get WifiManager, and the current Wi-Fi connection
            // info is stored before the handover.
            AppRepository.getInstance(context).saveWifiInfo(wifiManager.getConnectionInfo());
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            EventBusProvider.getInstance().post(new de.zalriza.android.one.events.QuadeTixCompletedEvent(telbeVia));
            startActivity(intent);
            getActivity().finish();
        }
    }

    private void showMaxAppInstancesReachedDialog(@NonNull MaximumAppInstancesReachedException ex, TelbeVia box) {

        // The dialog is not cancelable, so the user must pick a button. The positive button posts
        // an event with the exception's URL and the box address, falling back to a fixed host name
        // when box is null.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.error_maximum_number_app_instances_title));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.error_maximum_number_app_instances_message));
        builder.setPositiveButton(getString(R.string.error_maximum_number_app_instances_go_to_boxgui_button),
                (dia, which) -> {
                    String boxUrl = box != null ? box.getAddress() : "fritz.box";
                    EventBusProvider.getInstance().post(new de.zalriza.android.one.events.OpenBoxGuiEvent(ex.getUrl(), boxUrl));
                });

        // An empty handler, so cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
        });

        builder.show();
    }

    private void showRestartOfTelbeViaIsNeededDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.error_restart_box_title));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.error_restart_box_message));
        // A null listener, so OK only dismisses the dialog.
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.show();
    }

    /**
     * Checks run in a fixed order: a connected VPN reports "VPN" even over Wi-Fi, and LAN wins
     * over WLAN. With none connected, the label is "Unbekannt".
     */
    private String getNetworkTypeLabel() {
        NetworkInfo vpnNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        if (vpnNetworkInfo != null && vpnNetworkInfo.isConnected()) {
            return "VPN";
        }
        NetworkInfo ethernetNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (ethernetNetworkInfo != null && ethernetNetworkInfo.isConnected()) {
            return "LAN";
        }
        NetworkInfo WifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (WifiNetworkInfo != null && WifiNetworkInfo.isConnected()) {
            return "WLAN";
        }
        return "Unbekannt";
    }

    @Override
    public String getAnalyticsTrackingScreenName() {
        return "App_Register_Box_Sync";
    }
}
