package de.zalriza.android.one.smarthome;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.h_2;
import androidx.core.app.u_2;
import androidx.core.content.ContextCompat;

import de.zalriza.android.one.appwidgets.WidgetSmartHome1x1;
import de.zalriza.android.one.appwidgets.WidgetSmartHome2x1;
import de.zalriza.android.one.commondata.models.widgets.AppWidgetAin;
import de.zalriza.android.one.database.models.SmartHomeBase;
import de.zalriza.android.one.repository.RepositoryProvider;

import de.zalriza.android.fundamentals.logger.Logger;
import resources.ColorRes;
import resources.DrawableIds;
import resources.IntegerRes;
import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;
import widgetdata.SmartHomeWidgetData;

/**
 * An {@link u_2} subclass for updating smart home app widgets.
 */
public class SmartHomeAppWidgetUpdaterService extends u_2 {

    /**
     * Starts the update process for a single widget id
     *
     * @param context        current context
     * @param appWidgetId    widget id as {@link AppWidgetManager} delivers it.
     * @param extraAppWidget the widget type (1x1, 2x1)
     * @param timestamp      the timestamp the update has been triggered to avoid out of sync updates in server answer cases.
     */
    public static void startUpdate(final Context context, final int appWidgetId, final int extraAppWidget, final long timestamp) {
        final Intent intent = new Intent(context, SmartHomeAppWidgetUpdaterService.class);
        // A single id is wrapped in an array so that both start methods fill the same ids extra
        // read in g.
        intent.putExtra("de.zalriza.android.one.extra.extra_app_widget_ids", new int[]{appWidgetId});
        // The type extra is set only here. startUpdateForIds omits it, so unknown widgets from
        // that path fall back to findWidgetType.
        intent.putExtra("de.zalriza.android.one.extra.extra_app_widget_type", extraAppWidget);
        intent.putExtra("de.zalriza.android.one.extra.timestamp", timestamp);
        // Both start methods enqueue with the same job id from resources.
        h_2.d(context, SmartHomeAppWidgetUpdaterService.class,
                context.getResources().getInteger(IntegerRes.widget_update_job_id), intent);
    }

    /**
     * Starts the update process for a list of widget ids
     *
     * @param context      current context
     * @param appWidgetIds list of ids to updates
     * @param timestamp    the timestamp the update has been triggered
     */
    public static void startUpdateForIds(final Context context, final int[] appWidgetIds, final long timestamp) {
        final Intent intent = new Intent(context, SmartHomeAppWidgetUpdaterService.class);
        intent.putExtra("de.zalriza.android.one.extra.extra_app_widget_ids", appWidgetIds);
        intent.putExtra("de.zalriza.android.one.extra.timestamp", timestamp);
        h_2.d(context, SmartHomeAppWidgetUpdaterService.class,
                context.getResources().getInteger(IntegerRes.widget_update_job_id), intent);
    }

    /**
     * Finds the widget type for a spectific widget id set by appwidgetMangager
     * method returns -1 if type could not be found or is unknown.
     *
     * @param appWidgetId the widget id to look up
     * @return the widget type id (1x1, 2x1)
     */
    private int findWidgetType(final int appWidgetId) {

        // -1 means not found. 1 and 2 are the 1x1 and 2x1 types that updateWidgetByType dispatches
        // on.
        int typeId = -1;
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);

        final int[] appWidgetIds1x1 = widgetManager.getAppWidgetIds(new ComponentName(this, WidgetSmartHome1x1.class));
        for (final int id : appWidgetIds1x1) {
            if (id == appWidgetId) {
                typeId = 1;
                break;
            }
        }

        // 1x1 wins, and the 2x1 lookup is skipped once the id is found.
        if (typeId != -1) {
            return typeId;
        }

        final int[] appWidgetIds2x1 = widgetManager.getAppWidgetIds(new ComponentName(this, WidgetSmartHome2x1.class));
        for (final int id : appWidgetIds2x1) {
            if (id == appWidgetId) {
                typeId = 2;
                break;
            }
        }
        return typeId;
    }


    /**
     * updates the 1x1 remote view content with the Ain actor
     *
     * @param ain         ain identifier
     * @param appWidgetId appwidget id of a widget to update
     */
    private void updateWidget1x1(final String ain, final int appWidgetId) {
        // A null entry is allowed; the bind step then shows the no-device state.
        final SmartHomeBase baseEntry = SmartHomeWidgetData.findSmartHomeBase(ain);
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        final RemoteViews remoteViews = new RemoteViews(getPackageName(), LayoutIds.widget_smart_home_1x1);
        bindBaseView1x1(remoteViews, baseEntry);
        setClickIntent1x1(this, remoteViews, appWidgetId);
        widgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * updates the 2x1 remote view content with the Ain actor
     *
     * @param ain         ain identifier
     * @param appWidgetId appwidget id of a widget to update
     */
    private void updateWidget2x1(final String ain, final int appWidgetId) {
        final SmartHomeBase baseEntry = SmartHomeWidgetData.findSmartHomeBase(ain);
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        final RemoteViews remoteViews = new RemoteViews(getPackageName(), LayoutIds.widget_smart_home_2x1);
        bindBaseView2x1(remoteViews, baseEntry);
        setClickIntent2x1(this, remoteViews, appWidgetId);
        widgetManager.updateAppWidget(appWidgetId, remoteViews);
    }


    /**
     * Updates the given widgets whose stored timestamp is older than the one of the intent.
     * <p>
     * Widgets without a stored entry are updated as well, with the type
     * taken from the intent or determined from the appWidgetProvider.
     */
    private void updateWidgets(final Intent intent, final int[] appWidgets) {

        // Perform this loop procedure for each Widget that is of this app
        final long updateTimestamp = intent.getLongExtra("de.zalriza.android.one.extra.timestamp", 0);
        // A missing timestamp extra defaults to 0. The check is strictly greater: with 1000
        // stored, an intent carrying 1000 is skipped, and one carrying 1001 updates the widget and
        // stores 1001.
        for (final int widgetId : appWidgets) {
            final AppWidgetAin appWidgetAin = SmartHomeWidgetData.findAppWidgetAin(widgetId);
            if (appWidgetAin != null) {
                if (updateTimestamp > appWidgetAin.getTimestamp()) {
                    Logger.info("Smart Home Widget", "Widget update [" + appWidgetAin.getStatus() + ", " + appWidgetAin.getType() + ", " + appWidgetAin.getAin() + "]");
                    updateWidgetByType(appWidgetAin.getAin(), appWidgetAin.getType(), widgetId);
                    // The new timestamp is stored only after the view has been pushed.
                    appWidgetAin.setTimestamp(updateTimestamp);

                    // write the new timestamp into the database
                    RepositoryProvider.getRepository().saveAppWidgetAin(appWidgetAin);
                } else {
                    Logger.info("Smart Home Widget", "Widget update skipped because of timestamp [" + appWidgetAin.getStatus() + ", " + appWidgetAin.getType() + ", " + appWidgetAin.getAin() + "]");
                }
            } else {
                // widget id is unknown, so the widget type is taken from the intent
                // or determined by filtering the appWidgetProvider
                Logger.info("Smart Home Widget", "Widget update for widget id " + widgetId + " (appWidgetAin was null)");
                // The type comes from the intent if present, otherwise from the providers. If it
                // is still -1, updateWidgetByType does nothing.
                int typeId = intent.getIntExtra("de.zalriza.android.one.extra.extra_app_widget_type", -1);
                if (typeId == -1) {
                    typeId = findWidgetType(widgetId);
                }
                // No AppWidgetAin is saved here, so the timestamp check never applies to these
                // widgets.
                updateWidgetByType("", typeId, widgetId);
            }
        }
    }

    /**
     * Binds the smart home device state to the views of the 1x1 widget.
     */
    private void bindBaseView1x1(final RemoteViews remoteViews, final SmartHomeBase smartHomeBase) {

        if (smartHomeBase != null) {
            // Without an actor only the name is set. Colour, background and flipper keep the
            // layout defaults, because the RemoteViews is new on each update.
            if (smartHomeBase.hasActor()) {
                final boolean isActorEnabled = smartHomeBase.getActor().isEnabled();
                // Flipper child 2 means enabled and child 1 means disabled. Child 1 is also used
                // when there is no device.
                remoteViews.setInt(ViewIds.widget_state_flipper, "setDisplayedChild", isActorEnabled ? 2 : 1);
                remoteViews.setInt(ViewIds.widget_name, "setTextColor",
                        isActorEnabled ? ContextCompat.getColor(this, ColorRes.widget_text_enabled)
                                : ContextCompat.getColor(this, ColorRes.widget_text_disabled));
                remoteViews.setInt(ViewIds.widget_background, "setBackgroundResource",
                        isActorEnabled ? DrawableIds.widget_background_1x1_on : DrawableIds.widget_background_1x1_off);
            }
            remoteViews.setTextViewText(ViewIds.widget_name, smartHomeBase.getName());

        } else {
            remoteViews.setInt(ViewIds.widget_name, "setTextColor", ContextCompat.getColor(this, ColorRes.widget_text_disabled));
            remoteViews.setInt(ViewIds.widget_background, "setBackgroundResource", DrawableIds.widget_background_1x1_off);
            remoteViews.setInt(ViewIds.widget_state_flipper, "setDisplayedChild", 1);
            remoteViews.setTextViewText(ViewIds.widget_name, getString(StringIds.widget_no_device));
        }
    }

    private void setClickIntent2x1(final Context context, final RemoteViews remoteViews, final int appWidgetId) {
        final Intent intent = new Intent(context, WidgetSmartHome2x1.class);
        intent.setAction("de.zalriza.android.branolia2.switch_actor");
        intent.putExtra("de.zalriza.android.branolia2.extra.app_widget_id", appWidgetId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Using the widget id as request code keeps one PendingIntent per widget, since intents
        // that differ only in extras would otherwise share one. The mutability flag is required on
        // newer Android versions.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(ViewIds.widget_background, pendingIntent);
    }

    /**
     * Mirrors bindBaseView1x1 but uses the 2x1 backgrounds.
     */
    private void bindBaseView2x1(final RemoteViews remoteViews, final SmartHomeBase smartHomeBase) {
        if (smartHomeBase != null) {
            if (smartHomeBase.hasActor()) {
                final boolean isActorEnabled = smartHomeBase.getActor().isEnabled();
                remoteViews.setInt(ViewIds.widget_state_flipper, "setDisplayedChild", isActorEnabled ? 2 : 1);
                remoteViews.setInt(ViewIds.widget_name, "setTextColor",
                        isActorEnabled ? ContextCompat.getColor(this, ColorRes.widget_text_enabled)
                                : ContextCompat.getColor(this, ColorRes.widget_text_disabled));
                remoteViews.setInt(ViewIds.widget_background, "setBackgroundResource",
                        isActorEnabled ? DrawableIds.widget_background_2x1_on : DrawableIds.widget_background_2x1_off);
            }
            remoteViews.setTextViewText(ViewIds.widget_name, smartHomeBase.getName());
        } else {
            remoteViews.setInt(ViewIds.widget_name, "setTextColor", ContextCompat.getColor(this, ColorRes.widget_text_disabled));
            remoteViews.setInt(ViewIds.widget_background, "setBackgroundResource", DrawableIds.widget_background_2x1_off);
            remoteViews.setInt(ViewIds.widget_state_flipper, "setDisplayedChild", 1);
            remoteViews.setTextViewText(ViewIds.widget_name, getString(StringIds.widget_no_device));
        }
    }

    private void setClickIntent1x1(final Context context, final RemoteViews remoteViews, final int appWidgetId) {
        final Intent intent = new Intent(context, WidgetSmartHome1x1.class);
        intent.setAction("de.zalriza.android.branolia2.switch_actor");
        intent.putExtra("de.zalriza.android.branolia2.extra.app_widget_id", appWidgetId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(ViewIds.widget_background, pendingIntent);
    }

    /**
     * Updates the widget by its widget type (1x1, 2x1) and sets the correct remoteView to it
     *
     * @param ain           ain identifier
     * @param appWidgetType the widget type (1x1, 2x1)
     * @param appWidgetId   appwidget id of a widget to update
     */
    private void updateWidgetByType(final String ain, final int appWidgetType, final int appWidgetId) {
        // Unknown types, including -1, are ignored and the widget is left unchanged.
        switch (appWidgetType) {
            case 1:
                updateWidget1x1(ain, appWidgetId);
                break;
            case 2:
                updateWidget2x1(ain, appWidgetId);
                break;

        }
    }

    @Override
    protected void g(final Intent intent) {
        final int[] extraIds = intent.getIntArrayExtra("de.zalriza.android.one.extra.extra_app_widget_ids");
        updateWidgets(intent, extraIds);
    }

}
