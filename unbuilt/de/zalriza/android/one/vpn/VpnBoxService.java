package de.zalriza.android.one.vpn;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import de.zalriza.android.one.database.VpnWidgetStore;
import de.zalriza.android.one.models.TelbeVia;
import de.zalriza.android.one.models.VpnCredentials;
import de.zalriza.android.one.network.observer.VpnObserver;
import de.zalriza.android.one.utils.WidgetSettings;
import de.zalriza.android.one.utils.notification.NotificationHelper;
import de.zalriza.android.util.vpn.BaseVpnService;
import de.zalriza.android.fundamentals.logger.Logger;
import de.zalriza.fundamentals.tracking.Tracker;
import de.zalriza.android.fundamentals.utils.StringUtils;

/**
 * VpnService implementation
 */
public class VpnBoxService extends BaseVpnService {

    /**
     * Shared filter: sendBroadcast checks it, and getIntentFilter copies it. An action added here
     * is also routed to VpnObserver.
     */
    private static IntentFilter actionFilter = new IntentFilter();

    static {
        actionFilter.addAction("de.zalriza.android.branolia2.vpn_connection_error");
        actionFilter.addAction("de.zalriza.android.branolia2.vpn_state_changed");
        actionFilter.addAction("de.zalriza.android.branolia2.vpn_get_state");
        actionFilter.addAction("de.zalriza.android.branolia2.vpn_refresh_connectivity");
    }

    /**
     * Whether this service has been put into the foreground with its notification.
     */
    private boolean foregroundStarted = false;

    /**
     * Checks the required fields in the VPN credentials. Does not add defaults.
     *
     * @param credentials VPN credentials
     * @return {@code true} if all required information are there, {@code false} otherwise
     */
    public static boolean hasValidCredentials(VpnCredentials credentials) {
        // A null credentials object yields false before any getter runs. Otherwise all five fields
        // must be non-empty.
        boolean result = (credentials != null)
                && (!StringUtils.isEmpty(credentials.getPreSharedKeyPlaceholder()))
                && (!StringUtils.isEmpty(credentials.getUser()))
                && (!StringUtils.isEmpty(credentials.getPassword()))
                && (!StringUtils.isEmpty(credentials.getIp()))
                && (!StringUtils.isEmpty(credentials.getServerAddress()));
        return result;
    }

    /**
     * @return {@link IntentFilter} with filter set to VPN related Intent actions
     */
    public static IntentFilter getIntentFilter() {
        // Returns a copy, so callers adding actions cannot change the filter that sendBroadcast
        // relies on.
        return new IntentFilter(actionFilter);
    }

    /**
     * Sends an Intent to the VpnBoxService to start the VPN, if the context is set and the VPN is disconnected.
     * Checks if the VPN credentials are valid and throws an exception if they are not.
     * Tries to obtain stored credentials for the box, if none are set to the TelbeVia.
     *
     * @param context Context to be used to send the Intent
     * @param box TelbeVia to start the VPN to
     * @param externalAddress external address obtained for the given box
     * @throws InvalidVpnCredentialsException Thrown when credentials are not valid, see #hasValidCredentials()
     */
    public static void startVpn(Context context, TelbeVia box,
                                String externalAddress) throws InvalidVpnCredentialsException {
        // Does nothing and throws nothing unless the state is exactly DISCONNECTED. Any other
        // state, such as connecting or connected, is ignored. box must not be null.
        if (context == null || WidgetSettings.getVpnState() != VpnState.DISCONNECTED) {
            return;
        }
        // Stored credentials for the box id are only used when the box carries none.
        VpnCredentials credentials = box.getVpnCredentials();
        if (credentials == null) {
            credentials = VpnWidgetStore.getVpnCredentials(box.getId());
        }
        if (!hasValidCredentials(credentials)) {
            // Invalid credentials are handed to VpnHelper before the exception reaches the caller.
            VpnHelper.handleInvalidCredentials(context, box);
            throw new InvalidVpnCredentialsException();
        } else {
            de.zalriza.android.util.vpn.VpnCredentials vpnCredentials =
                    credentials.toCredentials(externalAddress, box.vpnOptions);
            startVpnWithCredentials(context, vpnCredentials);
        }
    }

    private static void startVpnWithCredentials(Context context,
                                                de.zalriza.android.util.vpn.VpnCredentials credentials) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VpnBoxService.class);
        // Only the netmask is logged, not user, password or key fields.
        Logger.log("VpnBoxService", "VPN start " + credentials.getNetmask());
        intent.putExtra("vpn_credentials", credentials);
        intent.setAction("action_start_vpn");
        startServiceWithIntent(context, intent);
        // Exact class comparison, so only starts sent from VpnSwitchService are tracked as widget
        // starts. Subclasses or other contexts are not.
        if (context.getClass() == VpnSwitchService.class) {
            Tracker.trackEvent("Heimnetzverbindung", "Ursprung_des_Heimnetzverbindungsaufbaus", "Widget_start_off_to_on)");
        }
    }

    private void startForegroundNotification() {
        // The flag keeps startForeground from running again while the service is already in the
        // foreground.
        if (!foregroundStarted) {
            startForeground(NotificationHelper.NotificationType.CONNECTION_STATUS.ordinal(),
                    NotificationHelper.getInstance(this).buildNotification(this));
            foregroundStarted = true;
        }
    }

    private static void startServiceCompat(Context context, Intent intent) {
        // From Android O, a service started with startForegroundService must call startForeground
        // soon after. onStartCommand does this for every action sent through here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private static void startServiceWithIntent(Context context, Intent intent) {
        startServiceCompat(context, intent);
    }

    /**
     * Sends an Intent to the VpnBoxService to stop the VPN
     *
     * @param context context that will be used to send the Intent to the VPN service
     */
    public static void stopVpn(Context context) {
        //  Only stop if the VPN is neither disconnected nor disconnecting.
        if (WidgetSettings.getVpnState() != VpnState.DISCONNECTED &&
                WidgetSettings.getVpnState() != VpnState.DISCONNECTING) {
            Intent intent = new Intent(context, VpnBoxService.class);
            intent.setAction("action_stop_vpn");
            Logger.log("VpnBoxService", "VPN stop");
            startServiceWithIntent(context, intent);
            if (context.getClass() == VpnSwitchService.class) {
                Tracker.trackEvent("Heimnetzverbindung", "Ursprung_des_Heimnetzverbindungsaufbaus", "Widget_stop_on_to_off");
            }
        }
    }

    /**
     * Intent to the VPN service so it
     * will stop being a foreground service without stopping the VPN.
     *
     * @param context context that will be used to send the Intent to the VPN service
     */
    public static void stopForegroundService(Context context) {
        Intent intent = new Intent(context, VpnBoxService.class);
        // Handled in onStartCommand: the service leaves the foreground while the VPN keeps
        // running.
        intent.setAction("de.zalriza.android.branolia2.vpn_stop_foreground");
        startServiceWithIntent(context, intent);
    }

    @Override
    public VpnServiceBinder createBinder() {
        return new VpnServiceBinder();
    }

    /**
     * On {@link Build.VERSION_CODES#O Android Oreo} or higher, starting or restarting the VPN puts the
     * service into the foreground, while stopping the VPN or the foreground leaves the foreground again.
     * <p>
     * See {@link BaseVpnService#onStartCommand(Intent, int, int)}.
     */
    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below Android O the service was started with startService, so no foreground handling is
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean requiresServiceStart = (intent != null) && (intent.getAction() != null);
            if (requiresServiceStart) {
                String action = intent.getAction();
                switch (action) {
                    case "action_stop_vpn":
                    case "de.zalriza.android.branolia2.vpn_stop_foreground":
                        // Enter the foreground first, then leave it while keeping the service running.
                        startForegroundNotification();
                        // Even for a stop, startForeground must run once after
                        // startForegroundService. Passing false keeps the notification shown.
                        stopForeground(false);
                        // Reset so that the next start or restart enters the foreground again.
                        foregroundStarted = false;
                        break;
                    case "action_start_vpn":
                    case "action_restart_vpn":
                        startForegroundNotification();
                        break;
                    default:
                        break;
                }
            }
        }
        // Every intent, including null or action-less ones, is still passed to the base service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // The intent must not be null. Only the four VPN actions get an explicit VpnObserver
        // component; other broadcasts go out unchanged.
        if (actionFilter.hasAction(intent.getAction())) {
            intent.setComponent(new ComponentName("de.zalriza.android.branolia2",
                    VpnObserver.class.getName()));
        }
        super.sendBroadcast(intent);
    }

    @Override
    public String getConnectionErrorAction() {
        return "de.zalriza.android.branolia2.vpn_connection_error";
    }

    @Override
    public String getStateRequestAction() {
        return "de.zalriza.android.branolia2.vpn_get_state";
    }

    @Override
    public String getRefreshConnectivityAction() {
        return "de.zalriza.android.branolia2.vpn_refresh_connectivity";
    }

    @Override
    public String getStateChangedAction() {
        return "de.zalriza.android.branolia2.vpn_state_changed";
    }

    public class VpnServiceBinder extends ServiceBinder {

        public VpnBoxService getService() {
            return VpnBoxService.this;
        }
    }
}
