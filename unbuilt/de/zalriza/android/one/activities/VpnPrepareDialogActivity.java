/*
 * Shows a VPN notice as an alert dialog over a transparent, animation-free activity. OK opens
 * StartActivity with the home network action, and the Cancel button and cancelling the dialog
 * close the activity. Each way out goes through finishWithoutAnimation, so only the dialog seems
 * to appear and vanish.
 */
package de.zalriza.android.one.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import de.zalriza.android.branolia2.R;

public class VpnPrepareDialogActivity extends Activity {
    private void finishWithoutAnimation() {
        finish();
        // Passing 0 for both animations removes the exit transition; it must follow finish to take
        // effect for this close.
        overridePendingTransition(0, 0);
    }

    private void openHomeNetwork(DialogInterface dialogInterface, int i) {
        Intent launchIntent = new Intent(this, StartActivity.class);
        launchIntent.putExtra("extra_action", "action_show_homenetwork");
        startActivity(launchIntent);
        finishWithoutAnimation();
    }

    private void dismissDialog(DialogInterface dialogInterface, int i) {
        finishWithoutAnimation();
    }

    private void onCancelDialog(DialogInterface dialog) {
        finishWithoutAnimation();
    }

    private void onDismissDialog(DialogInterface dialog) {
        finishWithoutAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the opening transition as well, matching the closing one.
        overridePendingTransition(0, 0);
        // Colour 0 is fully transparent, so only the previous screen shows behind the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Both buttons end in finishWithoutAnimation, so no empty transparent activity is left
        // after the dialog closes.
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog).setTitle(R.string.dialog_vpn_title).setMessage(R.string.dialog_vpn_message)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> openHomeNetwork(dialogInterface, i))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dismissDialog(dialogInterface, i))
                .setOnCancelListener(dialogInterface -> onCancelDialog(dialogInterface))
                .setOnCancelListener(dialogInterface -> onDismissDialog(dialogInterface)).show();
    }
}
