/*
 * doInBackground runs off the main thread and finds the widget's switch by widget id, then either
 * starts the safety prompt or switches the device over through the box's smart home service.
 * onPostExecute then runs on the main thread and always asks for a widget update.
 */
package nb;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import de.zalriza.android.fundamentals.logger.Logger;
import de.zalriza.android.one.SmartHomeAppWidgetUpdaterService;
import de.zalriza.android.one.activities.SmartHomeSwitchSafetyActivity;
import de.zalriza.android.one.database.models.AppWidgetAin;
import de.zalriza.android.one.database.models.SHSwitch;
import de.zalriza.android.one.database.models.SmartHomeBase;
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider;
import lua.SmartHomeLuaService;
import repository.SmartHomeQueries;

/**
 * Switches the device or group of a smart home switch widget over on its box, stores its new state
 * and redraws the widget. A safety switch (SHSwitch.isSafeSwitch) is switched only once the user
 * confirmed it: unconfirmed, the task asks through SmartHomeSwitchSafetyActivity instead.
 */
public class SwitchSafetyTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "SwitchSafetyTask";

    private final Context context;
    private final int appWidgetId;
    private final int appWidgetType;
    private final boolean confirmed;

    public SwitchSafetyTask(Context context, int appWidgetId, int appWidgetType, boolean confirmed) {
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, which is
        // set below.
        this.context = context.getApplicationContext();
        this.appWidgetId = appWidgetId;
        this.appWidgetType = appWidgetType;
        this.confirmed = confirmed;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        AppWidgetAin appWidgetAin = SmartHomeQueries.findAppWidgetAin(appWidgetId);
        // Any lookup may come back empty. The chain of widget id, AIN, base and switch stops at
        // the first null, and the task then answers false.
        SmartHomeBase base = appWidgetAin != null ? SmartHomeQueries.findSmartHomeBase(appWidgetAin.getAin()) : null;
        SHSwitch shSwitch = base != null ? base.smartHomeSwitch : null;
        if (shSwitch == null) {
            return false;
        }
        // For an unconfirmed safety switch the box is not called; the prompt gets the base and the
        // widget's id and type.
        if (shSwitch.isSafeSwitch() && !confirmed) {
            Intent intent = new Intent(context, SmartHomeSwitchSafetyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_base", base);
            intent.putExtra("extra_widget_id", appWidgetId);
            intent.putExtra("extra_widget_type", appWidgetType);
            context.startActivity(intent);
            return false;
        }
        try {
            SmartHomeLuaService smartHome =
                    new SmartHomeLuaService(BoxConnectionManagerProvider.getManager().getClient(base.macA));
            // The box answers with the new state, so the stored switch takes that answer instead
            // of flipping its old value, and save persists it.
            shSwitch.setOn(smartHome.toggleSwitch(base.getIdentifier()));
            base.save();
            return true;
        } catch (Exception e) {
            Logger.warning(TAG, "Switching " + base.getIdentifier() + " failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean switched) {
        // This runs for every result, false included; switched is not read.
        SmartHomeAppWidgetUpdaterService.startWidgetUpdate(context, appWidgetId, appWidgetType, System.currentTimeMillis());
    }
}
