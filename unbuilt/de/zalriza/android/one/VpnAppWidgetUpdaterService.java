/*
 * Redraws the 1x1 VPN widgets after a VPN state change. enqueueUpdate packs the state into an
 * intent and queues it under a job id from resources. g reads it back along with all stored widget
 * connections and the active VPN MAC. The widget linked to the active box gets that state's look,
 * every other linked widget shows off, and each gets a click broadcast to WidgetVpnClickReceiver
 * carrying its id. Widgets on the home screen without a stored connection are then drawn as
 * deleted.
 */
package de.zalriza.android.one;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;
import androidx.core.app.n;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.appwidgets.WidgetVpn1x1;
import de.zalriza.android.one.appwidgets.vpn.WidgetVpnClickReceiver;
import de.zalriza.android.one.database.VpnWidgetStore;
import de.zalriza.android.one.models.VpnMacaWidgetConnection;
import de.zalriza.android.one.utils.WidgetSettings;
import de.zalriza.android.util.vpn.BaseVpnService.VpnState;
import de.zalriza.android.fundamentals.logger.Logger;
import de.zalriza.android.fundamentals.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VpnAppWidgetUpdaterService extends n {
    public static final String LOG_TAG = VpnAppWidgetUpdaterService.class.getSimpleName();

    /**
     * All work shares one job id from R.integer.job_vpn_widget_updater, as JobIntentService
     * requires the same id for every enqueue of one service class.
     */
    public static void enqueueUpdate(Context context, VpnState state) {
        Intent intent = new Intent(context, VpnAppWidgetUpdaterService.class);
        intent.putExtra("state", state);
        JobIntentService.enqueueWork(context, VpnAppWidgetUpdaterService.class, context.getResources().getInteger(R.integer.job_vpn_widget_updater), intent);
    }

    // Marks widgets that no longer have a stored VPN connection as deleted
    private void showDeletedWidgets(AppWidgetManager manager, List<VpnMacaWidgetConnection> widgetConnections) {
        int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(this, WidgetVpn1x1.class));
        List<Integer> allIds = new ArrayList<>();
        List<Integer> knownIds = new ArrayList<>();
        // A null id array counts as no widgets on screen.
        if (appWidgetIds != null) {
            for (int i : appWidgetIds) {
                allIds.add(Integer.valueOf(i));
            }
        }
        for (VpnMacaWidgetConnection connection : widgetConnections) {
            knownIds.add(Integer.valueOf(connection.getWidgetId()));
        }
        // Example: widgets 5, 7 and 9 on screen with stored connections for 5 and 9 leave only 7,
        // so only widget 7 is redrawn as deleted.
        allIds.removeAll(knownIds);
        for (Integer deletedId : allIds) {
            int deletedIdInt = deletedId.intValue();
            // Each deleted widget gets a fresh RemoteViews with the off background, flipper child
            // 1 and a dimmed deleted label; no click intent is set for it.
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_vpn_1x1);
            views.setTextViewText(R.id.tv_name, getString(R.string.deleted));
            views.setInt(R.id.view_flipper, "setDisplayedChild", 1);
            views.setInt(R.id.widget_container, "setBackgroundResource", R.drawable.ic_widget_background_off_1x1);
            views.setInt(R.id.tv_name, "setTextColor", getResources().getColor(R.color.white_a60));
            manager.updateAppWidget(deletedIdInt, views);
        }
    }

    @Override
    protected void g(Intent intent) {
        // Settings are initialised first because getActiveVpnMacA is read below.
        if (WidgetSettings.isSetupRequired()) {
            WidgetSettings.setup(getApplicationContext());
        }
        // While cipher migration is pending the whole update is skipped, so widgets keep their
        // previous look.
        if (OneApplication.isCipherMigrationRequired()) {
            Logger.warn(LOG_TAG, "Cipher migration required, suspending update of the VPN widget");
            return;
        }
        VpnState vpnState = null;
        // Any runtime error while reading the extra leaves vpnState null, which the checks below
        // handle.
        try {
            vpnState = (VpnState) intent.getSerializableExtra("state");
        } catch (RuntimeException e) {
        }
        List<VpnMacaWidgetConnection> widgetConnections = VpnWidgetStore.getVpnWidgetConnections();
        String macaActiveBox = WidgetSettings.getActiveVpnMacA();
        // Without an active box, any state except CONNECTING becomes DISCONNECTED, a null one
        // included; example: empty MAC and no state draws all widgets off instead of aborting.
        if (StringUtils.isEmpty(macaActiveBox) && vpnState != VpnState.CONNECTING) {
            vpnState = VpnState.DISCONNECTED;
        }
        // A null state reaches this point only when an active MAC is set; then nothing is redrawn.
        if (vpnState == null) {
            Logger.warn(LOG_TAG, "Aborting widget update because no state has been provided.");
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // One RemoteViews is reused for all widgets; the branches below set the same three
        // properties and the click intent each time, so the last values set belong to the widget
        // being updated.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_vpn_1x1);
        for (VpnMacaWidgetConnection connection : widgetConnections) {
            // Only widgets linked to the active box follow the state; a widget linked to another
            // box always shows off.
            if (StringUtils.areEqual(macaActiveBox, connection.getMacA())) {
                switch (vpnState) {
                    case DISCONNECTED:
                        remoteViews.setInt(R.id.view_flipper, "setDisplayedChild", 1);
                        remoteViews.setInt(R.id.widget_container, "setBackgroundResource", R.drawable.ic_widget_background_off_1x1);
                        remoteViews.setInt(R.id.tv_name, "setTextColor", getResources().getColor(R.color.white_a60));
                        break;
                    case CONNECTED:
                        remoteViews.setInt(R.id.view_flipper, "setDisplayedChild", 2);
                        remoteViews.setInt(R.id.widget_container, "setBackgroundResource", R.drawable.ic_widget_background_on_1x1);
                        remoteViews.setInt(R.id.tv_name, "setTextColor", getResources().getColor(R.color.green_widget));
                        break;
                    case CONNECTING:
                    case DISCONNECTING:
                    case RESTARTING:
                        // Transitional states show flipper child 0 on the off background.
                        remoteViews.setInt(R.id.view_flipper, "setDisplayedChild", 0);
                        remoteViews.setInt(R.id.widget_container, "setBackgroundResource", R.drawable.ic_widget_background_off_1x1);
                        remoteViews.setInt(R.id.tv_name, "setTextColor", getResources().getColor(R.color.white_a60));
                        break;
                }
            } else {
                remoteViews.setInt(R.id.view_flipper, "setDisplayedChild", 1);
                remoteViews.setInt(R.id.widget_container, "setBackgroundResource", R.drawable.ic_widget_background_off_1x1);
                remoteViews.setInt(R.id.tv_name, "setTextColor", getResources().getColor(R.color.white_a60));
            }
            Intent clickIntent = new Intent(this, WidgetVpnClickReceiver.class);
            clickIntent.setAction("click");
            clickIntent.putExtra("extra_widget_id", connection.getWidgetId());
            // The widget id doubles as request code because pending intents that differ only in
            // extras would otherwise be shared between widgets.
            remoteViews.setOnClickPendingIntent(R.id.widget_container, PendingIntent.getBroadcast(this, connection.getWidgetId(), clickIntent, 0));
            manager.updateAppWidget(connection.getWidgetId(), remoteViews);
        }
        // Runs after the linked widgets are drawn, on the same connection list.
        showDeletedWidgets(manager, widgetConnections);
    }
}
