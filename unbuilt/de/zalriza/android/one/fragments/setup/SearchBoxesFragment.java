/*
 * Searches the network for internet gateway devices while the screen is visible and sorts each
 * reported BoxInfo into two deduplicated lists: all box-type results that have a DSL or IGD
 * device, and the valid subset that has DSL devices. The search either finishes through the finder
 * listener or is cut off by a 180-second timeout runnable, and each path picks the next step from
 * those lists. No valid box leads to a failure screen, one valid box is handed to the setup
 * callback or explained in an error dialog, and several open a chooser. The search starts in
 * onResume after both lists are cleared and stops in onPause.
 */
package de.zalriza.android.one.fragments.setup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import lib.upnp.discovery.finder.BoxFinder;
import lib.upnp.discovery.finder.listener.BoxFinderListener;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.registration.AppRegistrationManager;
import de.zalriza.android.one.registration.BoxFinderCallback;
import de.zalriza.android.one.models.CertificateFingerprint;
import de.zalriza.android.one.interfaces.SetupCallback;
import de.zalriza.android.one.utils.network.ArpTableTask;
import de.zalriza.efa.api.models.finder.BoxInfo;
import de.zalriza.efa.api.models.finder.UpnpDevice;
import de.zalriza.android.fundamentals.utils.StringUtils;
import de.zalriza.fundamentals.utils.wifi.WifiUtils;
import analytics.AnalyticsTracker;
import de.zalriza.android.fundamentals.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SearchBoxesFragment extends BaseSetupFragment {

    /**
     * Argument key for a single host string; when it is set and non-empty, it is passed to the
     * search and to the failure screen.
     */
    public static final String EXTRA_OPTIONAL_HOST = "EXTRA_OPTIONAL_HOST";
    private static final String TAG = "SearchBoxesFragment";
    private BoxFinderListener boxFinderListener;
    private BoxFinder boxFinder;

    /**
     * Holds every box rated NONE or VALID, so it can tell "nothing found at all" apart from "only
     * gateways without DSL devices".
     */
    private List<BoxInfo> allBoxInfos = new ArrayList<>();
    /**
     * Holds the boxes rated VALID; its size (0, 1 or more) decides the outcome of the search.
     */
    private List<BoxInfo> validBoxInfos = new ArrayList<>();
    private Runnable boxFinderStopRunnable = new BoxFinderStopRunnable();
    /**
     * This handler only posts and removes the timeout runnable; it is bound to the looper of the
     * thread that constructs the fragment.
     */
    private Handler handler = new Handler();

    /**
     * Fügt eine BoxInfo zur Liste aller relevanten Boxen aber nur, wenn, es sich nicht um ein Duplikat handelt.
     */
    private void addToAllBoxes(BoxInfo info) {
        // Looks up the new box's devices by the same two device type URNs used for the search, so
        // their ids can be compared with each stored box.
        UpnpDevice newDeviceDSL = info.getDevice("urn:dslforum-org:device:InternetGatewayDevice:1");
        UpnpDevice newDeviceUPnP = info.getDevice("urn:schemas-upnp-org:device:InternetGatewayDevice:1");

        // A stored box counts as a duplicate if it is the same object, if its first DSL device has
        // the new box's DSL device id, or if its IGD device has the new box's UPnP gateway id. Any
        // match returns without adding.
        for (BoxInfo boxInfo : allBoxInfos) {
            if (boxInfo == info) {
                return;
            }

            UpnpDevice[] boxInfoDevicesDSL = boxInfo.getDslDevices();
            // Only the first element of a stored box's DSL device array is compared; a null array
            // skips the DSL comparison.
            UpnpDevice boxInfoDeviceDSL = boxInfoDevicesDSL != null ? boxInfoDevicesDSL[0] : null;
            if (boxInfoDeviceDSL != null && newDeviceDSL != null && boxInfoDeviceDSL.getId().equals(newDeviceDSL.getId())) {
                return;
            }

            UpnpDevice boxInfoDeviceUPnP = boxInfo.getIgdDevice();
            if (boxInfoDeviceUPnP != null && newDeviceUPnP != null && boxInfoDeviceUPnP.getId().equals(newDeviceUPnP.getId())) {
                return;
            }
        }

        allBoxInfos.add(info);
    }

    /**
     * Fügt eine BoxInfo zur Liste der gültigen Boxen aber nur, wenn, es sich nicht um ein Duplikat handelt.
     */
    private void addToValidBoxes(final BoxInfo info) {
        // Only boxes rated VALID arrive here, and those have a non-null DSL device array.
        // Duplicates are found by identity or by an equal id of the first DSL device.
        UpnpDevice newDeviceDSL = info.getDslDevices()[0];

        for (BoxInfo boxInfo : validBoxInfos) {
            if (boxInfo == info) {
                Logger.debug(TAG, "Box " + newDeviceDSL.getId() + " was already in list.");
                return;
            }

            UpnpDevice boxInfoDeviceDSL = boxInfo.getDslDevices()[0];
            if (boxInfoDeviceDSL != null && boxInfoDeviceDSL.getId().equals(newDeviceDSL.getId())) {
                Logger.debug(TAG, "Box " + newDeviceDSL.getId() + " was already in list.");
                return;
            }
        }

        validBoxInfos.add(info);
    }

    /**
     * Removes a pending timeout first so it cannot decide after the search was cancelled. Stops
     * the finder and detaches the listener. The null checks let this run even when no search was
     * started.
     */
    private void cancelFindBoxes() {
        handler.removeCallbacks(boxFinderStopRunnable);
        if (boxFinder != null) {
            boxFinder.stopSearch();
            if (boxFinderListener != null) {
                boxFinder.removeListener(boxFinderListener);
            }
        }
    }

    /**
     * Runs an ArpTableTask on the thread pool and decides in onPostExecute. If neither the ARP
     * table nor the search saw a box, the failure screen offering the optional host is shown.
     * Otherwise the invalid-boxes failure is shown; for example, an ARP hit with an empty
     * allBoxInfos gives the invalid-boxes failure.
     */
    private void checkArpTable() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        new ArpTableTask(context) {

            @Override
            protected void onPostExecute(final Boolean hasBoxInArpTable) {
                super.onPostExecute(hasBoxInArpTable);
                if (!hasBoxInArpTable && allBoxInfos.isEmpty()) {
                    startFailureWithOptionalHost();
                } else {
                    startInvalidBoxesFailure();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only box-found and box-changed events act. onBoxChanged forwards to onBoxFound whatever the
     * change type, so a changed box is rated and deduplicated again.
     */
    private BoxFinderListener createBoxFinderListener() {
        return new BoxFinderListener() {
            @Override
            public void onDeviceFound(UpnpDevice upnpDevice) {
                // das wollen wir nicht
            }

            @Override
            public void onDeviceLost(UpnpDevice upnpDevice) {
                // das wollen wir nicht
            }

            @Override
            public void onBoxChanged(final ChangeType changeType, final BoxInfo boxInfo, final UpnpDevice upnpDevice) {
                onBoxFound(boxInfo);
            }

            @Override
            public void onBoxLost(BoxInfo boxInfo) {
                // das wollen wir nicht
            }

            @Override
            public void onBoxFound(final BoxInfo boxInfo) {
                // IGNORE goes to neither list, NONE goes only to allBoxInfos, and VALID goes to
                // both lists.
                Validity validity = getBoxValidity(boxInfo);
                if (validity != Validity.IGNORE) {
                    addToAllBoxes(boxInfo);
                }
                if (validity == Validity.VALID) {
                    addToValidBoxes(boxInfo);
                }
            }

            @Override
            public void onSearchDone() {
                Logger.debug(TAG, "Finished searching");
                // Removes the timeout so BoxFinderStopRunnable cannot make a second decision after
                // this one.
                handler.removeCallbacks(boxFinderStopRunnable);

                // A fragment that is no longer attached to its activity stops here without showing
                // anything.
                if (!isAdded()) {
                    return;
                }

                // Records which kind of empty result occurred, then lets the ARP table check
                // choose the failure screen.
                if (validBoxInfos.isEmpty()) {
                    Logger.debug(TAG, "Starting Failure Screen and ARP Reverse because BoxInfo List was empty");
                    logGoogleAnalyticsNoBoxFound();
                    checkArpTable();
                } else if (validBoxInfos.size() == 1) {

                    // The single box is accepted only when its first DSL device does not report a
                    // poor network, the app-side BoxInfo says it is supported, and a callback
                    // exists. Otherwise it falls through to the dialog; for example, a supported
                    // box on a poor network gets the poor-network dialog.
                    UpnpDevice upnpDevice = validBoxInfos.get(0).getDslDevices()[0];
                    boolean hasPoorNetwork = upnpDevice.hasPoorNetwork();
                    de.zalriza.android.one.models.BoxInfo _box = new de.zalriza.android.one.models.BoxInfo(validBoxInfos.get(0));

                    if (!hasPoorNetwork && _box.isSupported()) {
                        SetupCallback callback = SearchBoxesFragment.this.callback;
                        if (callback != null) {
                            callback.onBoxSelected(_box);
                            return;
                        }
                    }
                    logGoogleAnalyticsBoxVersionOrError(new de.zalriza.android.one.models.BoxInfo(validBoxInfos.get(0)));
                    showErrorDialog(upnpDevice, hasPoorNetwork);
                } else {
                    // Two or more valid boxes are left to the user to pick from.
                    startBoxChooser();
                }

            }
        };
    }

    /**
     * The finder is a shared instance. If it is already searching, this returns before registering
     * the listener or posting the timeout.
     */
    private void findBoxes() {
        boxFinder = BoxFinder.getInstance();
        if (boxFinder.isSearching()) {
            Logger.debug(TAG, "Box search already running, don't start a new search...");
            return;
        }
        Logger.debug(TAG, "Start searching for boxes...");
        // Clears the stored certificate fingerprint before each new search.
        AppRegistrationManager.getInstance(getContext()).setFingerprint((CertificateFingerprint) null, false);
        // The listener is created once and reused, so removeListener in cancelFindBoxes removes
        // the same object that addListener registered.
        if (boxFinderListener == null) {
            boxFinderListener = createBoxFinderListener();
        }
        boxFinder.setCallback(new BoxFinderCallback());
        boxFinder.addListener(boxFinderListener);
        boxFinder.startSearch(getSearchUrns(), getOptionalHosts());
        // The timeout is 180 * 1000 ms (three minutes). If the search has not reported done by
        // then, BoxFinderStopRunnable decides with whatever has been collected.
        handler.postDelayed(boxFinderStopRunnable, 180 * 1000L);
    }

    /**
     * A null box or a model type other than BOX gives IGNORE. A BOX with a DSL device array gives
     * VALID, one with only an IGD device gives NONE, and one with neither gives IGNORE.
     */
    private Validity getBoxValidity(@Nullable BoxInfo _boxInfo) {
        if (_boxInfo == null) {
            return Validity.IGNORE;
        }

        BoxInfo.ModelType modelType = _boxInfo.getModelType();

        if (modelType != BoxInfo.ModelType.BOX) {
            Logger.debug(TAG, "getBoxValidity(" + _boxInfo.getName() + "): IGNORE " + modelType);
            return Validity.IGNORE;
        }

        Validity validity;
        if (_boxInfo.getDslDevices() != null) {
            validity = Validity.VALID;
        } else if (_boxInfo.getIgdDevice() != null) {
            validity = Validity.NONE;
        } else {
            validity = Validity.IGNORE;
        }

        Logger.debug(TAG, "getBoxValidity(" + _boxInfo.getName() + "): " + validity);
        return validity;
    }

    @NonNull
    private List<String> getOptionalHosts() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String optionalHost = arguments.getString(EXTRA_OPTIONAL_HOST);
            if (!StringUtils.isEmpty(optionalHost)) {
                List<String> optionalHosts = new ArrayList<>();
                optionalHosts.add(optionalHost);
                return optionalHosts;
            }
        }
        return Collections.emptyList();
    }

    private List<String> getSearchUrns() {
        return Arrays.asList("urn:dslforum-org:device:InternetGatewayDevice:1",
                "urn:schemas-upnp-org:device:InternetGatewayDevice:1");
    }

    /**
     * Only called with an empty valid list. It logs a different event depending on whether any box
     * was found at all.
     */
    private void logGoogleAnalyticsNoBoxFound() {
        if (allBoxInfos.isEmpty()) {
            AnalyticsTracker.trackEvent("Ersteinrichtung", "Keine_FRITZ_Box_gefunden");
        } else if (validBoxInfos.isEmpty()) {
            AnalyticsTracker.trackEvent("Ersteinrichtung", "Keine_FRITZ_Box_gefunden_aber_IGD_Devices");
        }
    }

    /**
     * The dialog is built inside runOnUiThread, and nothing is shown if the fragment has no
     * activity. A poor network takes priority over the firmware message, and the "search again"
     * button restarts the search through DialogClickListener.
     */
    private void showErrorDialog(final UpnpDevice upnpDevice, final boolean hasPoorNetwork) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                final String buttonText = getString(R.string.setup_screen_search_again);
                final String title = getDialogTitle(upnpDevice.getName());
                final DialogClickListener listener = new DialogClickListener();
                if (hasPoorNetwork) {
                    showPoorNetworkDialog(buttonText, title, listener);
                } else {
                    showBoxFirmwareNotCompatibleDialog(buttonText, title, listener);
                }
            });
        }
    }

    /**
     * Wraps each valid box that has a DSL device array in the app-side BoxInfo model. Nothing
     * happens when there is no callback.
     */
    private void startBoxChooser() {
        if (this.callback != null) {
            ArrayList<de.zalriza.android.one.models.BoxInfo> boxes = new ArrayList<>();
            for (BoxInfo boxInfo : validBoxInfos) {
                if (boxInfo.getDslDevices() != null) {
                    boxes.add(new de.zalriza.android.one.models.BoxInfo(boxInfo));
                }
            }
            this.callback.showBoxChooser(boxes);
        }
    }

    private void startFailure() {
        SetupCallback callback = this.callback;
        if (callback != null) {
            callback.showFailure((String) null);
        }
    }

    /**
     * With an optional host argument, the failure screen receives that host; otherwise it gets
     * null through startFailure.
     */
    private void startFailureWithOptionalHost() {
        List<String> optionalHosts = getOptionalHosts();
        if (!optionalHosts.isEmpty()) {
            SetupCallback callback = this.callback;
            if (callback != null) {
                callback.showFailure(optionalHosts.get(0));
            }
            return;
        }
        startFailure();
    }

    /**
     * Shows the own-wifi variant when WifiUtils.isTelbeViaBssid accepts the BSSID of the current
     * wifi connection. A NullPointerException while reading the connection falls back to the
     * general invalid-boxes failure.
     */
    private void startInvalidBoxesFailure() {
        SetupCallback callback = this.callback;
        if (callback == null) {
            return;
        }

        try {
            final Context context = requireContext().getApplicationContext();
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            final String bssid = connectionInfo.getBSSID();

            final boolean connectedToBox = WifiUtils.isTelbeViaBssid(bssid);
            if (connectedToBox) {
                callback.showInvalidBoxOwnWifiFailure();
            } else {
                callback.showInvalidBoxesFailure();
            }
        } catch (NullPointerException exception) {
            callback.showInvalidBoxesFailure();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_boxes, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Together with onResume, this limits the search to the time the fragment is resumed.
        cancelFindBoxes();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both lists are emptied before each new search so results from an earlier run don't
        // affect the decision.
        allBoxInfos.clear();
        validBoxInfos.clear();
        findBoxes();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ProgressBar pgbSearchingForBoxes = view.findViewById(R.id.progressBar);
        // The progress bar starts 100 px lower and fully transparent, then slides up and fades in
        // over the setup transition duration.
        pgbSearchingForBoxes.setTranslationY(100);
        pgbSearchingForBoxes.setAlpha(0);

        final int animDuration = getResources().getInteger(R.integer.setup_transition_duration);
        pgbSearchingForBoxes
                .animate()
                .translationY(0)
                .alpha(1f)
                .setDuration(animDuration)
                .start();
    }

    @Override
    void renderHeaderView() {
        TextView tvLine1 = rootView.findViewById(R.id.tv_line1);
        View btBack = rootView.findViewById(R.id.bt_back);
        tvLine1.setText(R.string.app_name);
        // The back button is hidden because this screen has no step to return to.
        btBack.setVisibility(View.GONE);
    }

    @Override
    void setupNextButton() {
        final SetupCallback callback = this.callback;
        if (callback != null) {
            // The next button is set to GONE with no listener, because the search result moves the
            // flow on by itself.
            callback.setNextButton(R.drawable.ic_next, View.GONE, null);
        }
    }

    @Override
    @Nullable
    public String getAnalyticsTrackingScreenName() {
        return "App_Register_Box_Suche";
    }

    /**
     * NONE marks a gateway without DSL devices that is counted only as found; IGNORE is dropped;
     * VALID can be selected.
     */
    private enum Validity {
        NONE, IGNORE, VALID
    }

    /**
     * Uses the same three-way split as onSearchDone but without the ARP check, analytics or the
     * poor-network and support checks. A single valid box goes straight to the callback.
     */
    private class BoxFinderStopRunnable implements Runnable {

        @Override
        public void run() {
            cancelFindBoxes();

            if (validBoxInfos.isEmpty()) {
                if (allBoxInfos.isEmpty()) {
                    startFailureWithOptionalHost();
                } else {
                    startInvalidBoxesFailure();
                }
            } else if (validBoxInfos.size() == 1) {
                de.zalriza.android.one.models.BoxInfo boxInfo = new de.zalriza.android.one.models.BoxInfo(validBoxInfos.get(0));
                SetupCallback callback = SearchBoxesFragment.this.callback;
                if (callback != null) {
                    callback.onBoxSelected(boxInfo);
                }
            } else {
                startBoxChooser();
            }
        }
    }

    private class DialogClickListener implements DialogInterface.OnClickListener {
        private DialogClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Clears both lists and cancels before searching again, so the new search starts with
            // empty lists, a fresh timeout and the listener registered once.
            allBoxInfos.clear();
            validBoxInfos.clear();
            cancelFindBoxes();
            findBoxes();
        }
    }
}
