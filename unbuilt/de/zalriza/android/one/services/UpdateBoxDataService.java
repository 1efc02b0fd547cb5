package de.zalriza.android.one.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.app.h_2;
import androidx.core.app.u_2;

import de.zalriza.android.one.acm.work.CloudMessagingWorker;
import de.zalriza.android.one.commondata.models.TelbeVia;
import de.zalriza.android.one.repository.TelbeViaRepository;
import de.zalriza.android.one.repository.RepositoryProvider;
import de.zalriza.android.one.task.AcmTask;
import de.zalriza.android.one.task.LoadBoxInfoTask;
import de.zalriza.android.one.utils.BoxSelector;
import de.zalriza.android.one.utils.Preferences;
import de.zalriza.efa.api.models.finder.BoxInfo;
import de.zalriza.efa.api.models.finder.UpnpDevice;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsTracker;
import async.BackgroundTask;
import boxfinder.BoxFinder;
import cloud.CloudMessagingState;
import config.ConfigStore;
import config.FinderConfig;
import connection.ConnectionStateHelper;
import discovery.DiscoveryListener;
import listeners.TaskListener;
import de.zalriza.android.fundamentals.logger.Logger;
import requests.BoxRequests;
import util.IdFormatter;
import de.zalriza.android.fundamentals.utils.StringUtils;

/**
 * An {@link u_2} subclass for writing new box data into the database.
 */
public class UpdateBoxDataService extends u_2 {

    /**
     * Used as a boolean extra key, not as an intent action. handleIntent stops discovery only when
     * this extra is true.
     */
    private static final String CANCEL_ACTION = UpdateBoxDataService.class.getName() + ".CANCEL";
    private final BoxFinderListener finderListener = new BoxFinderListener();
    private final Handler handler = new Handler();
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Holds the service only weakly, so a timeout still queued on the handler does not keep a
     * destroyed service alive.
     */
    private final TimeoutRunnable timeoutRunnable = new TimeoutRunnable(this);
    private final TelbeViaRepository repository = RepositoryProvider.getRepository();
    private BoxFinder boxFinder;
    private TelbeVia box;

    /**
     * Stops an already started discovery.
     */
    private void stopDiscovery() {
        // The pending timeout is removed first so it cannot fire after an explicit stop.
        handler.removeCallbacks(timeoutRunnable);
        if (boxFinder != null) {
            boxFinder.stopSearch();
            if(finderListener != null){
                // Detaching the listener keeps later finder callbacks from reaching this service.
                boxFinder.removeListener(finderListener);
            }
        }
    }


    /**
     * Handle the intent passed to
     * {@link #g(Intent)} or {@link #onStartCommand(Intent, int, int)}
     *
     * @param intent intent passed to service to perform an action
     */
    private void handleIntent(final Intent intent) {

        // Preferences are initialised once, before the cancel check and the box lookup.
        if (!Preferences.INSTANCE.isInitialized()) {
            Preferences.init(getApplicationContext());
        }

        // A null intent is treated as a normal start, not as a cancel.
        if (intent != null && intent.getBooleanExtra(CANCEL_ACTION, false)) {
            stopDiscovery();
            return;
        }

        // Kept in the field so that the listener, refreshBoxData and the cloud callback reuse it.
        // A later start overwrites it.
        box = RepositoryProvider.getRepository().getActiveBox();
        if (box == null) {
            return;
        }

        // Local discovery is started only for an active box that is not reached remotely.
        if (ConnectionStateHelper.INSTANCE.isRemote(box.getBoxId())) {
            return;
        }

        startDiscovery();
    }

    /**
     * Start the service to write new box data into the database.
     *
     * @param context the application context
     */
    public static void start(final Context context) {
        // Always enqueued with the same fixed id and a plain intent that has no cancel extra.
        h_2.d(context, UpdateBoxDataService.class,
                65161865, new Intent(context, UpdateBoxDataService.class));
    }

    /**
     * Starts the find process for upnp devices
     * to update boxInfo data and local ip addresses automatically for local devices
     * in the neighbourhood
     */
    private void startDiscovery() {

        if (boxFinder == null) {
            boxFinder = BoxFinder.getInstance();
        }

        // The finder is initialised only once; later starts reuse its configuration.
        if (!boxFinder.isInitialized()) {
            boxFinder.init(new FinderConfig());
        }

        boxFinder.addListener(finderListener);

        // The timeout is armed only if the search really started. Any earlier timeout is removed
        // so that only one is ever pending.
        final boolean startedDevices = boxFinder.startSearch(getSearchTargets(), null);
        if (startedDevices) {
            handler.removeCallbacks(timeoutRunnable);
            // 3 minutes is 180,000 ms. After that TimeoutRunnable stops the search even if
            // onSearchFinished never arrives.
            handler.postDelayed(timeoutRunnable, TimeUnit.MINUTES.toMillis(3));
        }
    }

    @Override
    public void onDestroy() {
        // Removes the timeout, the search and the listener so nothing calls into a destroyed
        // service.
        stopDiscovery();
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
        super.onDestroy();
    }

    /**
     * The default list of service searchTargets for the local device finder
     *
     * @return a default set of searchTargets
     */
    private static List<String> getSearchTargets() {
        // Only this single UPnP device type is searched for.
        return Collections.singletonList("urn:dslforum-org:device:InternetGatewayDevice:1");
    }

    @Override
    protected void g(final Intent intent) {
        handleIntent(intent);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // The parent queues the work and hands it to g.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Updates the TelbeViaClient if it receives device information for a known device with a changed local ip address
     * Ignores devices which are unknown
     */
    private class BoxFinderListener implements DiscoveryListener {


        /**
         * handles and writes the new box data into the database if
         * it has changed.
         */
        private void handleBoxInfo(final BoxInfo boxInfo) {

            if (boxInfo == null) {
                return;
            }

            if (boxInfo.getDevices() == null) {
                // not found
                return;
            }

            // Only the first device of a found box is examined.
            final UpnpDevice device = boxInfo.getDevices()[0];
            if (device == null) {
                return;
            }

            final String boxId = IdFormatter.format(device.getUdn(), false);

            // perform box change actions only if we found a locally stored
            // TelbeViaClient object with the given or new boxId
            final String foundHost = device.getLocation().getHost();
            final TelbeVia box;

            // The active box already in memory is preferred. Any other id is looked up in the
            // repository, and unknown boxes are ignored.
            if (UpdateBoxDataService.this.box != null && StringUtils.areEqual(boxId, UpdateBoxDataService.this.box.getBoxId())) {
                box = UpdateBoxDataService.this.box;
            } else {
                box = repository.findBox(boxId);
            }

            if (box == null) {
                return;
            }

            // testing for empty found host
            final String currentLocalIp = box.getLocalConnectionInfo() != null ? box.getLocalConnectionInfo().getHost() : null;
            // An empty host is tracked and dropped, so stored addresses are never overwritten with
            // it.
            if (StringUtils.isEmpty(foundHost)) {
                AnalyticsTracker.trackEvent("BoxFinder_host_in_found_box_empty");
                return;
            }

            // testing for same local ip
            if (StringUtils.areEqual(currentLocalIp, foundHost)) {
                // don't report tracking event if ips are equals
                return;
            }

            // saving the new local ip
            AnalyticsTracker.trackEvent("TelbeVia_locale_ip_changed");
            Logger.info("LAN IP Changed", "LAN IP of Box " + boxId + " changed from " + currentLocalIp + " to " + foundHost);

            // Each connection info that exists gets the found host.
            if (box.getConnectionInfo() != null) {
                box.getConnectionInfo().setHost(foundHost);
            }

            if (box.getLocalConnectionInfo() != null) {
                box.getLocalConnectionInfo().setHost(foundHost);
            }

            box.setLocation(URI.create(device.getLocation().toString()));

            // update the database
            repository.saveBox(box, true);

            final ConfigStore configStore = ConfigStore.getInstance(UpdateBoxDataService.this.getApplicationContext());
            // The box is saved before it is selected and before the client refresh reads the
            // active box back from the repository.
            BoxSelector.select(repository, box);

            // update the client with new ip address
            Logger.debug("UpdateBoxDataService", "Refreshing TelbeViaClient due to changed local ip address");
            // The client is rebuilt from the repository's active box, not from the local box
            // variable.
            BoxRequests.getInstance().refreshClient(RepositoryProvider.getRepository().getActiveBox(), configStore.getConfig(), false);
        }

        /**
         * Load the fritz box information from the
         * box and update the local database.
         */
        private void refreshBoxData() {

            // Uses the service's box field, so nothing runs if handleIntent found no active box.
            if (box == null) {
                return;
            }

            // load information of box and update it.
            final BackgroundTask<Void, Void, TelbeVia> task = new LoadBoxInfoTask(getApplicationContext(), box, null);
            final BackgroundTask<Void, Void, Void> acmTask = new AcmTask(getApplicationContext(), box,
                    new CloudRegistrationCallback());

            // Both tasks share one single-thread executor, so the box info load finishes before
            // the cloud task starts.
            task.executeOnExecutor(executor, new Void[0]);
            acmTask.executeOnExecutor(executor, new Void[0]);
        }

        @Override
        public void onSearchFinished() {
            // The search is stopped before the refresh. A timeout only stops the search, so box
            // data is refreshed only from here.
            stopDiscovery();
            refreshBoxData();
        }

        @Override
        public void onBoxFound(final DiscoveryListener.Change boxChanges, final BoxInfo boxInfo, final UpnpDevice primaryDevice) {
            handleBoxInfo(boxInfo);
        }

        @Override
        public void onBoxLost(final BoxInfo info) {
            // not interested;
        }

        @Override
        public void onBoxUpdated(final BoxInfo boxInfo) {
            handleBoxInfo(boxInfo);
        }

        @Override
        public void onDeviceAdded(final UpnpDevice device) {

        }

        @Override
        public void onDeviceRemoved(final UpnpDevice device) {

        }

    }

    private class CloudRegistrationCallback implements TaskListener<Void> {

        @Override
        public void onTaskFinished(final Void aVoid) {
            // The box is reloaded from the repository by the field's id instead of using the
            // field's instance.
            final TelbeVia current = UpdateBoxDataService.this.box;
            if (current == null) {
                return;
            }
            final TelbeVia box = UpdateBoxDataService.this.repository.findBox(current.getBoxId());
            if (box != null) {
                final boolean isRemoteAvmAppAddress = ConnectionStateHelper.INSTANCE.isRemote(box.getBoxId());
                registerAppAddressIfPossible(isRemoteAvmAppAddress, box);
            }
        }

        @Override
        public void onTaskFailed(final Exception e) {

        }

        @Override
        public boolean isTerminating() {
            return false;
        }

        private void registerAppAddressIfPossible(final boolean isRemoteAvmAppAddress, final TelbeVia box) {
            // Registration is tried only when cloud messaging is inactive or the box is not
            // registered, and never while the box is remote.
            if (!CloudMessagingState.isActive(getApplicationContext()) || !box.isAcmRegistered()) {
                if (!isRemoteAvmAppAddress) {
                    final Context context = getApplicationContext();
                    CloudMessagingWorker.B(context, false);
                } else {
                    Logger.info("ACM", "registerAvmAppAddressAtBoxIfPossible is not possible: isRemote");
                }
            }
        }
    }

    /**
     * Static with a weak reference so the handler queue cannot keep the service alive.
     */
    private static class TimeoutRunnable implements Runnable {

        private final WeakReference<UpdateBoxDataService> serviceRef;

        TimeoutRunnable(final UpdateBoxDataService updateBoxDataService) {
            serviceRef = new WeakReference<>(updateBoxDataService);
        }

        @Override
        public void run() {
            final UpdateBoxDataService service = serviceRef.get();
            if (service != null) {
                service.stopDiscovery();
            }
        }
    }
}
