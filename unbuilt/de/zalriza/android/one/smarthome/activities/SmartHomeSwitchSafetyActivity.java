/*
 * Shows a confirmation dialog over a transparent window before a smart-home switch is toggled from
 * a widget. The switch base, the widget id and the widget type come from the launching intent.
 * Confirming starts a SwitchToggleTask on the thread pool, and every way out of the dialog ends in
 * closeWithoutTransition.
 */
package de.zalriza.android.one.smarthome.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;

import de.zalriza.android.one.database.models.SHSwitch;
import de.zalriza.android.one.database.models.SmartHomeBase;

import resources.StringIds;

import tasks.SwitchToggleTask;

public class SmartHomeSwitchSafetyActivity extends Activity {

    /**
     * Passing 0 for both animations right after finish suppresses the exit animation, so this
     * dialog-only screen vanishes with no visible transition.
     */
    private void closeWithoutTransition() {
        finish();
        overridePendingTransition(0, 0);
    }

    private void onConfirmSwitch(int widgetId, int widgetType, DialogInterface dialog, int which) {
        // The task runs on the shared thread pool and is not tied to this activity, which closes
        // right after starting it.
        new SwitchToggleTask(this, widgetId, widgetType, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        closeWithoutTransition();
    }

    private void onCancelSwitch(DialogInterface dialog, int which) {
        // Any exception thrown while closing or dismissing is swallowed.
        try {
            closeWithoutTransition();
            dialog.dismiss();
        } catch (Exception exception) {
            //ok
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the dialog visible over whatever is behind
        // it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SmartHomeBase base = getIntent().getParcelableExtra("extra_base");
        SHSwitch shs = base.getSwitch();

        // Both ids fall back to -1 when the extra is missing and are passed to the task unchanged.
        int widgetId = getIntent().getIntExtra("extra_widget_id", -1);
        int widgetType = getIntent().getIntExtra("extra_widget_type", -1);

        boolean shsOnOffState = shs.isEnabled();
        // One state text, chosen from the switch's current enabled flag, is used both in the
        // message and as the positive button label.
        String onOffText = getString(shsOnOffState ? StringIds.switch_state_on : StringIds.switch_state_off);
        new AlertDialog.Builder(this)
                .setTitle(StringIds.switch_safety_title)
                .setMessage(getString(StringIds.switch_safety_message, base.getName(), onOffText))
                .setPositiveButton(onOffText, (dialog, which) -> onConfirmSwitch(widgetId, widgetType, dialog, which))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancelSwitch(dialog, which))
                .setOnCancelListener((dialog) -> onDialogCancelled(dialog))
                .show();
    }

    /**
     * A back press or a touch outside cancels the dialog, and this closes the activity the same
     * way the cancel button does.
     */
    private void onDialogCancelled(DialogInterface dialog) {
        closeWithoutTransition();
    }
}
