/*
 * Shows a confirmation dialog on a transparent window before a widget switch is toggled, so the
 * user only sees the dialog. The dialog text and button label depend on the switch's current
 * state. Confirming runs SwitchSafetyTask on the thread pool with the widget id and type from the
 * intent. Confirming, cancelling and dismissing all close the activity without a transition
 * animation.
 */
package de.zalriza.android.one.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;

import de.zalriza.android.one.database.models.SHSwitch;
import de.zalriza.android.one.database.models.SmartHomeBase;

import nb.StringIds;
import nb.SwitchSafetyTask;

public class SmartHomeSwitchSafetyActivity extends Activity {

  private void finishWithoutTransition() {
    finish();
    // Passing 0, 0 removes the exit animation, so closing looks like the dialog just vanished.
    overridePendingTransition(0, 0);
  }

  private void onConfirm(int appWidgetId,
                         int appWidgetType, DialogInterface dialogInterface, int which) {
    SwitchSafetyTask task =
      new SwitchSafetyTask(this, appWidgetId, appWidgetType, true);
    // The task runs in parallel on the thread pool and is started before the activity finishes, so
    // it does not depend on this activity staying alive.
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    finishWithoutTransition();
  }

  /**
   * Any exception from dismissing a dialog whose activity is already finishing is swallowed.
   */
  private void onCancel(DialogInterface dialogInterface, int which) {
    try {
      finishWithoutTransition();
      dialogInterface.dismiss();
    } catch (Exception e) {
      // ignored
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    SmartHomeBase smartHomeBase = getIntent().getParcelableExtra("extra_base");
    SHSwitch shSwitch = smartHomeBase.smartHomeSwitch;
    // A missing widget id or type extra defaults to -1 and is passed on to the task unchanged.
    final int appWidgetId = getIntent().getIntExtra("extra_widget_id", -1);
    final int appWidgetType = getIntent().getIntExtra("extra_widget_type", -1);
    boolean isOn = shSwitch.isEnabled();
    // The label names the action about to happen: a switch that is on shows the "off" label, and
    // one that is off shows "on".
    final String buttonText = getString((isOn) ? StringIds.SWITCH_OFF_LABEL : StringIds.SWITCH_ON_LABEL);
    new AlertDialog.Builder(this)
      .setTitle(StringIds.SWITCH_SAFETY_TITLE)
      .setMessage(
        getString(StringIds.SWITCH_SAFETY_MESSAGE, smartHomeBase.getName(), buttonText))
      .setPositiveButton(buttonText, (dialogInterface, which) -> {
        onConfirm(appWidgetId, appWidgetType, dialogInterface, which);
      })
      .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
        onCancel(dialog, which);
      })
      .setOnCancelListener(dialogInterface -> {
        onCancelled(dialogInterface);
      })
      .show();
  }

  private void onCancelled(DialogInterface dialogInterface) {
    finishWithoutTransition();
  }
}
