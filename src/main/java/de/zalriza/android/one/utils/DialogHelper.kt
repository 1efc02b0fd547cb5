/*
 * Builds and shows dialogs. The energy saver prompt has two buttons: one starts the supplied
 * settings intent, the other dismisses the dialog, and each choice is logged to analytics under
 * the gcm category. The file also holds a shared AlertDialog builder factory and a login progress
 * dialog.
 */
package de.zalriza.android.one.utils

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import analytics.AnalyticsHelper
import androidx.appcompat.app.AlertDialog
import de.zalriza.android.one.R

object DialogHelper {

    @JvmStatic
    fun showEnergySaverDialog(intent: Intent, context: Context) {
        createDialogBuilder(context)
            .setTitle(R.string.energy_saver_settings_title)
            .setMessage(R.string.energy_saver_options_dialog_message)
            .setPositiveButton(R.string.energy_saver_options_dialog_open) { di: DialogInterface?, i: Int ->
                openEnergySaverSettings(context, intent, di, i)
            }.setNegativeButton(R.string.energy_saver_options_dialog_cancel) { di: DialogInterface?, i: Int ->
                dismissEnergySaverDialog(di, i)
            }.create()
            .show()
    }

    /**
     * The caller's intent is started before logging, so if startActivity throws, no analytics
     * event is sent.
     */
    private fun openEnergySaverSettings(context: Context, intent: Intent, di: DialogInterface?, i: Int) {
        context.startActivity(intent)
        AnalyticsHelper.logEventWithParameter(
            "gcm",
            "gcm_show_dialog_energy_saver_options",
            "gcm_open_energy_saver_settings"
        )
    }

    private fun dismissEnergySaverDialog(di: DialogInterface?, i: Int) {
        // The dialog interface is force-unwrapped, so this relies on the button callback passing a
        // non-null dialog.
        di!!.dismiss()
        AnalyticsHelper.logEventWithParameter(
            "gcm",
            "gcm_show_dialog_energy_saver_options",
            "gcm_dismiss_energy_saver_settings"
        )
    }

    /**
     * The energy saver dialog is built through this factory, so both come from the appcompat
     * AlertDialog.
     */
    fun createDialogBuilder(context: Context): AlertDialog.Builder {
        return AlertDialog.Builder(context)
    }

    /**
     * The dialog is already showing when it is returned, and the caller is responsible for
     * dismissing it.
     */
    fun createProgressDialog(context: Context, cancelable: Boolean): ProgressDialog {
        val dialog = ProgressDialog(context)
        dialog.setMessage(context.getString(de.zalriza.android.one.R.string.logging_in))
        dialog.setCancelable(cancelable)
        dialog.show()
        return dialog
    }
}
