/*
 * Refreshes the one-tap smart home switch home-screen widgets, in a 1x1 and a 2x1 layout, from
 * work queued through JobIntentService. Callers enqueue work with one of the two static start
 * methods, which put the widget ids, an optional widget type and a timestamp into the intent.
 * onHandleWork stops early while a cipher migration is pending, and otherwise hands the ids to
 * updateWidgets. updateWidgets takes each widget's stored device mapping, skips widgets whose
 * stored timestamp is not older, and dispatches by type to a layout-specific method. That method
 * binds the device state into RemoteViews, attaches a per-widget click broadcast and pushes the
 * views to AppWidgetManager.
 */
package de.zalriza.android.one;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import de.zalriza.android.one.appwidgets.WidgetSmartHome1x1;
import de.zalriza.android.one.appwidgets.WidgetSmartHome2x1;
import de.zalriza.android.one.database.models.AppWidgetAin;
import de.zalriza.android.one.database.models.SHSwitch;
import de.zalriza.android.one.database.models.SmartHomeBase;

import repository.SmartHomeQueries;

import nb.ColorIds;
import nb.DrawableIds;
import nb.JobIds;
import nb.LayoutIds;
import nb.StringIds;
import nb.ViewIdResources;

import de.zalriza.android.fundamentals.logger.Logger;

public class SmartHomeAppWidgetUpdaterService extends JobIntentService {

  /**
   * Works out a widget's layout type from the provider that owns the id: 1 for the 1x1 provider, 2
   * for the 2x1 provider, and -1 if neither has it. The 1x1 provider is checked first, so an id
   * listed by both would resolve to 1. It is only used when no stored mapping and no type extra
   * exist.
   */
  private int getWidgetType(int appWidgetId) {
    AppWidgetManager manager = AppWidgetManager.getInstance(this);
    int[] switchAppWidgetIds =
      manager.getAppWidgetIds(new ComponentName(this, WidgetSmartHome1x1.class));
    for (int id : switchAppWidgetIds) {
      if (id == appWidgetId) {
        return 1;
      }
    }
    switchAppWidgetIds = manager.getAppWidgetIds(new ComponentName(this, WidgetSmartHome2x1.class));
    for (int id : switchAppWidgetIds) {
      if (id == appWidgetId) {
        return 2;
      }
    }
    return -1;
  }

  private void updateSmartHome1x1Widget(String smartHomeId, int appWidgetId) {
    // The base may be null here, and bindBaseTo1x1Views then draws the "unknown" state.
    SmartHomeBase smartHomeBase = SmartHomeQueries.findSmartHomeBase(smartHomeId);
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
    RemoteViews views = new RemoteViews(this.getPackageName(), LayoutIds.WIDGET_SMART_HOME_1X1);
    bindBaseTo1x1Views(views, smartHomeBase);
    setOnClickIntent1x1(this, views, appWidgetId);
    // Replaces the widget's whole view set, so binding and click wiring must both finish before
    // this call.
    appWidgetManager.updateAppWidget(appWidgetId, views);
  }

  private void updateSmartHome2x1Widget(String smartHomeId, int appWidgetId) {
    SmartHomeBase smartHomeBase = SmartHomeQueries.findSmartHomeBase(smartHomeId);
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
    RemoteViews views = new RemoteViews(this.getPackageName(), LayoutIds.WIDGET_SMART_HOME_2X1);
    bindBaseTo2x1Views(views, smartHomeBase);
    setOnClickIntent2x1(this, views, appWidgetId);
    appWidgetManager.updateAppWidget(appWidgetId, views);
  }

  /**
   * The timestamp defaults to 0 when the extra is missing, so stored widgets whose updatedAt is 0
   * or more are then skipped.
   */
  private void updateWidgets(Intent workIntent, int[] appWidgetIds) {
    long timestamp = workIntent.getLongExtra(EXTRA_TIMESTAMP, 0);
    for (int appWidgetId : appWidgetIds) {
      AppWidgetAin appWidgetAin = SmartHomeQueries.findAppWidgetAin(appWidgetId);
      if (appWidgetAin != null) {
        // The comparison is strict. A stored updatedAt of 1000 with an incoming 1000 is skipped,
        // and 1001 is applied. Out-of-order or repeated work therefore cannot overwrite a newer
        // render.
        if (timestamp > appWidgetAin.getUpdatedAt()) {
          Logger.logDebug("Smart Home Widget", "Widget update [" + appWidgetAin.getAppWidgetId() + ", " + appWidgetAin.getWidgetType() + ", " + appWidgetAin.getAin() + "]");
          updateWidget(appWidgetAin.getAin(), appWidgetAin.getWidgetType(), appWidgetId);
          // The new timestamp is saved only after the views were pushed, so it marks the last
          // state that was actually drawn.
          appWidgetAin.setUpdatedAt(timestamp);
          appWidgetAin.save();
        } else {
          Logger.logDebug("Smart Home Widget", "Widget update skipped because of timestamp" + " [" + appWidgetAin.getAppWidgetId() + ", " + appWidgetAin.getWidgetType() + ", " + appWidgetAin.getAin() + "]");
        }
      } else {
        // When no mapping is stored, the widget is drawn with an empty device id. The type comes
        // from the intent extra, or else from the providers, and no timestamp is recorded.
        Logger.logDebug("Smart Home Widget", "Widget update for widget id " + appWidgetId + " (appWidgetAin was null)");
        int appWidgetType = workIntent.getIntExtra(EXTRA_APP_WIDGET_TYPE, -1);
        if (appWidgetType == -1) {
          appWidgetType = getWidgetType(appWidgetId);
        }
        updateWidget("", appWidgetType, appWidgetId);
      }
    }
  }

  /**
   * There are three outcomes. A null base gives the off look, flipper child 1, inactive text color
   * and the "unknown" label. An available base with a switch gets on/off styling and its name. An
   * available base without a switch returns before anything, including the name, is set. An
   * unavailable base only gets its name, and keeps the layout's default styling.
   */
  private void bindBaseTo1x1Views(RemoteViews views, SmartHomeBase smartHomeBase) {
    if (smartHomeBase != null) {
      if (smartHomeBase.isAvailable()) {
        SHSwitch shSwitch = smartHomeBase.smartHomeSwitch;
        // Nothing to bind without a switch
        if (shSwitch == null) {
          return;
        }
        boolean isOn = shSwitch.isEnabled();
        // The flipper shows child 2 when the switch is on and child 1 when it is off.
        views.setInt(ViewIdResources.SWITCH_FLIPPER, "setDisplayedChild", (isOn) ? 2 : 1);
        views.setInt(ViewIdResources.SWITCH_TEXT, "setTextColor", (isOn) ?
          ContextCompat.getColor(this, ColorIds.ACTIVE_TEXT) :
          ContextCompat.getColor(this, ColorIds.INACTIVE_TEXT));
        views.setInt(ViewIdResources.SWITCH_BUTTON, "setBackgroundResource", (isOn) ?
          DrawableIds.BG_ON_1X1 : DrawableIds.BG_OFF_1X1);
      }
      views.setTextViewText(ViewIdResources.SWITCH_TEXT, smartHomeBase.getName());
    } else {
      views.setInt(ViewIdResources.SWITCH_TEXT, "setTextColor",
        ContextCompat.getColor(this, ColorIds.INACTIVE_TEXT));
      views.setInt(ViewIdResources.SWITCH_BUTTON, "setBackgroundResource", DrawableIds.BG_OFF_1X1);
      views.setInt(ViewIdResources.SWITCH_FLIPPER, "setDisplayedChild", 1);
      views.setTextViewText(ViewIdResources.SWITCH_TEXT, getString(StringIds.UNKNOWN_SMART_HOME));
    }
  }

  /**
   * The widget id serves as the PendingIntent request code, so every widget gets its own
   * broadcast. FLAG_UPDATE_CURRENT keeps the id extra current when the same widget is bound again.
   */
  private void setOnClickIntent2x1(Context context, RemoteViews views, int appWidgetId) {
    Intent buttonClick = new Intent(context, WidgetSmartHome2x1.class);
    buttonClick.setAction("de.zalriza.android.branolia2.switch_actor");
    buttonClick.putExtra("de.zalriza.android.branolia2.extra.app_widget_id", appWidgetId);
    buttonClick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent buttonPendingIntent = PendingIntent
      .getBroadcast(context, appWidgetId, buttonClick, PendingIntent.FLAG_UPDATE_CURRENT);
    views.setOnClickPendingIntent(ViewIdResources.SWITCH_BUTTON, buttonPendingIntent);
  }

  /**
   * Same three-way binding as the 1x1 variant, but with the 2x1 background drawables.
   */
  private void bindBaseTo2x1Views(RemoteViews views, SmartHomeBase smartHomeBase) {
    if (smartHomeBase != null) {
      if (smartHomeBase.isAvailable()) {
        SHSwitch shSwitch = smartHomeBase.smartHomeSwitch;
        // Nothing to bind without a switch
        if (shSwitch == null) {
          return;
        }
        boolean isOn = shSwitch.isEnabled();
        views.setInt(ViewIdResources.SWITCH_FLIPPER, "setDisplayedChild", (isOn) ? 2 : 1);
        views.setInt(ViewIdResources.SWITCH_TEXT, "setTextColor", (isOn) ?
          ContextCompat.getColor(this, ColorIds.ACTIVE_TEXT) :
          ContextCompat.getColor(this, ColorIds.INACTIVE_TEXT));
        views.setInt(ViewIdResources.SWITCH_BUTTON, "setBackgroundResource", (isOn) ?
          DrawableIds.BG_ON_2X1 : DrawableIds.BG_OFF_2X1);
      }
      views.setTextViewText(ViewIdResources.SWITCH_TEXT, smartHomeBase.getName());
    } else {
      views.setInt(ViewIdResources.SWITCH_TEXT, "setTextColor",
        ContextCompat.getColor(this, ColorIds.INACTIVE_TEXT));
      views.setInt(ViewIdResources.SWITCH_BUTTON, "setBackgroundResource", DrawableIds.BG_OFF_2X1);
      views.setInt(ViewIdResources.SWITCH_FLIPPER, "setDisplayedChild", 1);
      views.setTextViewText(ViewIdResources.SWITCH_TEXT, getString(StringIds.UNKNOWN_SMART_HOME));
    }
  }

  private void setOnClickIntent1x1(Context context, RemoteViews views, int appWidgetId) {
    Intent buttonClick = new Intent(context, WidgetSmartHome1x1.class);
    buttonClick.setAction("de.zalriza.android.branolia2.switch_actor");
    buttonClick.putExtra("de.zalriza.android.branolia2.extra.app_widget_id", appWidgetId);
    buttonClick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent buttonPendingIntent = PendingIntent
      .getBroadcast(context, appWidgetId, buttonClick, PendingIntent.FLAG_UPDATE_CURRENT);
    views.setOnClickPendingIntent(ViewIdResources.SWITCH_BUTTON, buttonPendingIntent);
  }

  public static final String EXTRA_APP_WIDGET_IDS =
    "de.zalriza.android.one.extra.extra_app_widget_ids";
  /**
   * Private, so only startWidgetUpdate sets a type hint. Work from startWidgetUpdateForIds reads
   * the default -1 and falls back to getWidgetType.
   */
  private static final String EXTRA_APP_WIDGET_TYPE =
    "de.zalriza.android.one.extra.extra_app_widget_type";
  public static final String EXTRA_TIMESTAMP =
    "de.zalriza.android.one.extra.timestamp";

  /**
   * Wraps the single id in an array so onHandleWork reads both entry points the same way. All work
   * uses one job id read from resources, so the two entry points share one job queue.
   */
  public static void startWidgetUpdate(Context context,
                                       int appWidgetId,
                                       int appWidgetIdType,
                                       long timestamp) {
    Intent intent = new Intent(context, SmartHomeAppWidgetUpdaterService.class);
    intent.putExtra(EXTRA_APP_WIDGET_IDS, new int[]{appWidgetId});
    intent.putExtra(EXTRA_APP_WIDGET_TYPE, appWidgetIdType);
    intent.putExtra(EXTRA_TIMESTAMP, timestamp);
    JobIntentService.enqueueWork(context, SmartHomeAppWidgetUpdaterService.class,
      context.getResources().getInteger(JobIds.WIDGET_UPDATE_JOB), intent);
  }

  public static void startWidgetUpdateForIds(Context context, int[] appWidgetIds, long timestamp) {
    Intent intent = new Intent(context, SmartHomeAppWidgetUpdaterService.class);
    intent.putExtra(EXTRA_APP_WIDGET_IDS, appWidgetIds);
    intent.putExtra(EXTRA_TIMESTAMP, timestamp);
    JobIntentService.enqueueWork(context, SmartHomeAppWidgetUpdaterService.class,
      context.getResources().getInteger(JobIds.WIDGET_UPDATE_JOB), intent);
  }

  /**
   * Types other than 1 and 2, such as the -1 from an unresolved lookup, fall through and leave the
   * widget untouched.
   */
  private void updateWidget(String smartHomeId, int appWidgetType, int appWidgetId) {
    switch (appWidgetType) {
      case 1:
        updateSmartHome1x1Widget(smartHomeId, appWidgetId);
        break;
      case 2:
        updateSmartHome2x1Widget(smartHomeId, appWidgetId);
        break;
    }
  }

  @Override
  protected void onHandleWork(Intent workIntent) {
    // While the migration is pending, the work is dropped without rendering and is not queued
    // again here.
    if (OneApplication.isCipherMigrationRequired()) {
      Logger.logWarning("SmartHomeAppWidgetUpdaterService", "Cipher migration required, suspending update of the switch widget");
      return;
    }
    int[] appWidgetIds = workIntent.getIntArrayExtra(EXTRA_APP_WIDGET_IDS);
    updateWidgets(workIntent, appWidgetIds);
  }
}
