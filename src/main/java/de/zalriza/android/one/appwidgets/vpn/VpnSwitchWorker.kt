/*
 * Handles a tap on the 1x1 VPN widget as one-off WorkManager work. enqueueWork passes the tapped
 * widget's id as input data. doWork checks that a current box with remote access and VPN
 * credentials exists and opens a matching dialog when one is missing. Otherwise it disconnects if
 * connected, or starts a connect through a VpnViewModel. The widget is redrawn through
 * updateWidget, with child 0 while a switch is under way and child 1 when the tap ends without
 * one, and every path returns success.
 */
package de.zalriza.android.one.appwidgets.vpn

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.vpn.api.exceptions.InvalidVpnCredentialsException
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.vpn.VpnDialogFragment
import de.zalriza.android.one.vpn.VpnViewModel
import de.zalriza.android.one.vpn.dialogs.VpnDialogContainerActivity
import de.zalriza.android.one.vpn.tracking.VpnTracker

import compat.ColorResolver
import app.vpn.VpnConnectionState as ConnectionState
import de.zalriza.android.branolia.vpn.api.VpnManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jetbrains.anko.runOnUiThread

class VpnSwitchWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    private val telbeViaRepository = RepositoryProvider.getTelbeViaRepository()

    override suspend fun doWork(): Result {
        // The key matches the one enqueueWork writes; -1 marks a missing id and takes the early
        // exit below.
        val widgetId = inputData.getInt("extra_widget_id", -1)

        if (widgetId < 0) {
            updateWidget(widgetId, R.string.app_not_configured, 1)
            return Result.success()
        }
        val vpnManager = VpnManager
        val connectionState = vpnManager.getStateFlow().value
        // Read from a fresh repository call rather than the telbeViaRepository field, which is
        // used only inside the exception observer.
        val telbeVia = RepositoryProvider.getTelbeViaRepository().getCurrent()

        if (telbeVia == null) {
            updateWidget(widgetId, R.string.app_not_configured, 1)
            return Result.success()
        }

        // Missing remote access is checked before missing credentials. Each case opens its own
        // dialog type and resets the widget to child 1.
        if (telbeVia.remoteAccess == null) {
            updateWidget(widgetId, R.string.vpn_toggle_btn_text_on, 1)
            showCredentialsDialog()
            return Result.success()
        }

        if (telbeVia.vpnCredentials == null) {
            updateWidget(widgetId, R.string.vpn_toggle_btn_text_on, 1)
            VpnDialogContainerActivity.startWithDialogType(applicationContext, VpnDialogFragment.DialogType.NoCredentialsDialogType)
            return Result.success()
        }

        // Disconnect path: the widget shows child 0 while the state changes, and this worker does
        // not redraw it again afterwards.
        if (connectionState == ConnectionState.CONNECTED) {
            vpnManager.disconnect(applicationContext)
            // tracking the toggle action
            VpnTracker().notifyToggle(false, VpnTracker.ToggleOrigin.WIDGET)
            updateWidget(widgetId, R.string.vpn_toggle_btn_text_on, 0)
        } else if (connectionState == ConnectionState.CONNECTED || connectionState == ConnectionState.CONNECTING || RepositoryProvider.getConnectivityHandler().isVpnPossible(telbeVia.label)) {
            // Reached when the VPN is already connecting or when the connectivity handler allows
            // VPN for the box label; every other state ends in the home-network dialog below.
            updateWidget(widgetId, R.string.vpn_toggle_btn_text_on, 0)

            val model = VpnViewModel(vpnManager)

            // the exception events are observed on the main thread
            withContext(Dispatchers.Main) {
                // observeForever must run on the main thread, which is why the registration sits
                // inside withContext(Dispatchers.Main).
                model.exceptionEvents.observeForever { vpnException ->
                    Logger.debug("VpnSwitchService", "VpnException: ", vpnException)
                    // Null events are skipped. An invalid-credentials error first writes the
                    // current box back to the repository through add, then gets the same handling
                    // as any other exception.
                    if (vpnException == null) return@observeForever
                    if (vpnException is InvalidVpnCredentialsException) {
                        Logger.error("VpnSwitchService", "Invalid VpnCredentials", vpnException)
                        val currentBox = telbeViaRepository.getCurrent()
                        if (currentBox != null) telbeViaRepository.add(currentBox)
                    }
                    // The widget goes back to child 1 and a dialog shows the exception, both
                    // posted to the UI thread.
                    applicationContext.runOnUiThread {
                        updateWidget(widgetId, R.string.vpn_toggle_btn_text_on, 1)
                        VpnDialogContainerActivity.startWithException(this.applicationContext, vpnException)
                    }
                }
            }
            // tracking the toggle action
            VpnTracker().notifyToggle(true, VpnTracker.ToggleOrigin.WIDGET)
            // The observer is registered before connect is called, so it is already in place when
            // this attempt reports errors.
            model.connect(applicationContext, false)
        } else {
            updateWidget(widgetId, R.string.vpn_toggle_btn_text_on, 1)
            applicationContext.runOnUiThread {
                VpnDialogContainerActivity.startWithDialogType(this.applicationContext, VpnDialogFragment.DialogType.HomeNetworkVpnDialogType)
            }
        }

        return Result.success()
    }

    /**
     * Updates the widgets view according to the widget id, text and displayed child index
     *
     * @param widgetId    widget Id
     * @param textId      string resource of the text to show
     * @param layoutIndex index of the child to display
     */
    private fun updateWidget(widgetId: Int, textId: Int, layoutIndex: Int) {
        // Builds a whole new RemoteViews on each call and always applies the off background and
        // off text colour, whatever layoutIndex is; no click intent is set.
        val rv = RemoteViews(applicationContext.packageName, R.layout.widget_vpn_1x1)
        rv.setTextViewText(R.id.widget_vpn_text, applicationContext.getString(textId))
        rv.setInt(R.id.widget_vpn_text_and_progress, "setDisplayedChild", layoutIndex)
        rv.setInt(R.id.widget_vpn_btn, "setBackgroundResource", R.drawable.bkg_widget_vpn_btn_off)
        rv.setInt(R.id.widget_vpn_text, "setTextColor", ColorResolver.getColor(applicationContext, R.color.up_widget_vpn_btn_text_color_off))
        // start update
        val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
        appWidgetManager.updateAppWidget(widgetId, rv)
    }

    private fun showCredentialsDialog() {
        VpnDialogContainerActivity.startWithDialogType(applicationContext, VpnDialogFragment.DialogType.NotPreparedDialogType)
    }

    companion object {

        fun enqueueWork(context: Context, widgetId: Int) {
            val inputData = Data.Builder()
                    .putInt("extra_widget_id", widgetId)
                    .build()

            // A plain one-off request with no constraints and no unique name, so each tap enqueues
            // its own worker run.
            val workRequest = OneTimeWorkRequest.Builder(VpnSwitchWorker::class.java)
                    .setInputData(inputData)
                    .build()

            WorkManager.getInstance(context).enqueue(workRequest)
        }
    }
}
