package de.zalriza.android.one.vpn;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.activities.VpnIpv6DialogActivity;
import de.zalriza.android.one.activities.VpnPrepareDialogActivity;
import de.zalriza.android.one.connectivity.home.detection.HomeNetworkDetector;
import de.zalriza.android.one.database.VpnWidgetStore;
import de.zalriza.android.one.models.TelbeVia;
import de.zalriza.android.one.tasks.TaskCallback;
import de.zalriza.android.one.utils.ExternalAddressProvider;
import de.zalriza.android.one.utils.WidgetSettings;
import de.zalriza.android.fundamentals.logger.Logger;
import de.zalriza.android.fundamentals.utils.StringUtils;
import de.zalriza.fundamentals.utils.ToastUtils;

/**
 * Service that switches the VPN on or off from the VPN widget.
 */
public class VpnSwitchService extends JobIntentService {

    /**
     * Resets the widget and opens the dialog {@link VpnIpv6DialogActivity}.
     *
     * @param appWidgetId id of the widget to update
     */
    private void showWidgetIpv6Prompt(int appWidgetId) {
        // Child index 1 is the one used by every early exit in onHandleWork. Index 0 is only set
        // while the address is being fetched.
        updateWidget(appWidgetId, R.string.title_widget_vpn, 1);
        startIpv6DialogActivity();
    }

    /**
     * Tries to obtain the external address for the given TelbeVia and continues with
     * {@link #onExternalAddressReceived(String, TelbeVia, int)} on success.
     */
    private void fetchExternalAddress(final TelbeVia box, final int appWidgetId) {
        ExternalAddressProvider provider = ExternalAddressProvider.getInstance();
        TaskCallback<String> callback =
                new TaskCallback<String>() {
                    @Override
                    public void onTaskFinished(String externalAddress) {
                        onExternalAddressReceived(externalAddress, box, appWidgetId);
                    }

                    @Override
                    public boolean isTerminating() {
                        // The request is never treated as terminating.
                        return false;
                    }

                    // On failure the widget is reset to child index 1, like every early exit in
                    // onHandleWork.
                    @Override
                    public void onTaskFailed(Exception e) {
                        updateWidget(appWidgetId, R.string.title_widget_vpn, 1);
                    }
                };
        provider.requestExternalAddress(box, callback, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onExternalAddressReceived(String externalAddress,
                                           TelbeVia box, int appWidgetId) {

        if (box.getVpnCredentials() != null && !StringUtils.isEmpty(externalAddress)) {
            // The toggle below runs whatever this address check decides.
            VpnHelper.checkExternalAddress(externalAddress, getApplicationContext(), () -> showWidgetIpv6Prompt(appWidgetId));

            // Check status and update accordingly, VPN currently ON, switch to OFF
            if (WidgetSettings.isVpnConnected()) {
                // The stop-requested flag is set before stopVpn sends the stop intent.
                WidgetSettings.setVpnStopRequested(true);
                Logger.log("VpnWidget", "VpnBoxService.stop by onExternalAddressReceived");
                VpnBoxService.stopVpn(VpnSwitchService.this);
            } else {
                // Check credentials
                if (VpnBoxService.hasValidCredentials(box.getVpnCredentials())) {
                    // VPN currently OFF, switch to ON
                    try {
                        VpnBoxService.startVpn(VpnSwitchService.this, box, externalAddress);
                    } catch (InvalidVpnCredentialsException e) {
                        // Pass
                    }
                } else {
                    VpnHelper.reportInvalidCredentials(box.getVpnCredentials());
                }
            }
        } else {
            // Open dialog activity
            startPrepareDialogActivity();
        }
    }

    /**
     * Updates the widget with the provided text and ViewFlipper child index.
     *
     * @param appWidgetId  id of the widget to update
     * @param resId        resource if of the text to display
     * @param flipperChild index of the ViewFlipper child to display
     */
    private void updateWidget(int appWidgetId, int resId, int flipperChild) {
        RemoteViews views;
        views = new RemoteViews(getPackageName(), R.layout.widget_vpn_1x1);
        views.setTextViewText(R.id.tv_name, getString(resId));
        views.setInt(R.id.view_flipper, "setDisplayedChild", flipperChild);
        views.setInt(
                R.id.widget_container,
                "setBackgroundResource",
                R.drawable.ic_widget_background_off_1x1);
        views.setInt(R.id.tv_name, "setTextColor", getResources().getColor(R.color.white_a60));
        AppWidgetManager.getInstance(this).updateAppWidget(appWidgetId, views);
    }

    /**
     * Opens activity {@link VpnIpv6DialogActivity} as new task.
     */
    private void startIpv6DialogActivity() {
        Intent intent = new Intent(VpnSwitchService.this, VpnIpv6DialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens activity {@link VpnPrepareDialogActivity} as new task.
     */
    private void startPrepareDialogActivity() {
        Intent intent = new Intent(VpnSwitchService.this, VpnPrepareDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showToast(int stringId) {
        // onHandleWork runs on a background thread, and a toast must be shown from the main
        // thread.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(
                () -> {
                    ToastUtils.show(stringId);
                });
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (WidgetSettings.isInitRequired()) {
            // Initialized before any WidgetSettings state is read below.
            WidgetSettings.init(getApplicationContext());
        }
        // Need to check if the user has not yet allowed the application to create/control VPN connections.
        if (VpnService.prepare(this) != null) {
            // Open dialog activity
            startPrepareDialogActivity();
            return;
        }
        // -1 is the value when the extra is missing. Any negative id ends here.
        int appWidgetId = intent.getIntExtra("extra_widget_id", -1);
        if (appWidgetId < 0) {
            updateWidget(appWidgetId, R.string.deleted, 1);
            return;
        }
        String boxId = VpnWidgetStore.getBoxIdForWidget(appWidgetId);
        if (StringUtils.isEmpty(boxId)) {
            updateWidget(appWidgetId, R.string.title_widget_vpn, 1);
            return; // Pass, no box associated with this widget
        }
        TelbeVia box = VpnWidgetStore.getTelbeVia(boxId);
        if (box == null) {
            updateWidget(appWidgetId, R.string.deleted, 1);
            return; // Pass, box does not exist.
        }
        if (box.getBranoLiaAccount() == null) {
            updateWidget(appWidgetId, R.string.title_widget_vpn, 1);
            startPrepareDialogActivity();
            return;
        }
        if (box.getVpnCredentials() == null) {
            updateWidget(appWidgetId, R.string.title_widget_vpn, 1);
            showToast(R.string.please_set_up_vpn);
            return;
        }
        // Only continue if the VPN is ON or the device is not in the home network of the box.
        if (!WidgetSettings.isVpnConnected()
                && !HomeNetworkDetector.isOutsideHomeNetwork(boxId)) {
            updateWidget(appWidgetId, R.string.title_widget_vpn, 1);
            showToast(R.string.you_are_at_home);
            return;
        }
        // Index 0 is shown only while the external address is being fetched.
        updateWidget(appWidgetId, R.string.title_widget_vpn, 0);
        // The fetch is started from the main thread, not from the work thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            fetchExternalAddress(box, appWidgetId);
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
