/*
 * Handles one widget toggle request per queued intent: it reads the widget id, checks the selected
 * box and its stored VPN keys, then either shows a dialog, disconnects, or starts a connection.
 * Each outcome redraws the widget through updateWidget, with flipper child 1 for a stopped or
 * failed toggle and child 0 for an active or starting one. The checks run in a fixed order: widget
 * id, box, exchange key, encryption secret, current state, then MAC address. The first failing
 * check decides which dialog appears. Connection errors arrive later through a coroutine tied to
 * coroutineJob, so they are only handled until onDestroy cancels that job.
 */
package de.zalriza.android.one.appwidgets.vpn

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.RemoteViews
import androidx.annotation.StringRes
import androidx.core.app.JobIntentService
import androidx.core.content.ContextCompat
import de.zalriza.android.branolia.vpn.api.VpnApi
import de.zalriza.android.branolia.vpn.api.exceptions.InvalidVpnCredentialsException
import de.zalriza.android.branolia.vpn.api.exceptions.VpnException
import de.zalriza.android.one.utils.AppSettings
import de.zalriza.android.one.vpn.VpnDialogAction
import de.zalriza.android.one.vpn.VpnViewModel
import de.zalriza.android.one.vpn.dialogs.VpnDialogContainerActivity
import de.zalriza.android.one.vpn.tracking.VpnTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import de.zalriza.android.fundamentals.logger.Logger as AppLogger
import org.jetbrains.anko.runOnUiThread
import provider.ActiveBoxProvider
import repository.FritzBoxRepository
import resources.ColorIds
import resources.DrawableIds
import resources.LayoutIds
import resources.StringIds
import resources.ViewIdResources
import validation.MacAddressValidator
import vpnstate.VpnState

class VpnSwitchService : JobIntentService() {
    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling the others, and cancelling
     * it in onDestroy ends the error observation started in onHandleWork.
     */
    private val coroutineJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(Dispatchers.Main.plus(coroutineJob))

    /**
     * Builds a fresh RemoteViews and sets text, flipper page, background and text color each time,
     * so every call sends the full widget state rather than a partial change.
     */
    private fun updateWidget(widgetId: Int, @StringRes message: Int, displayedChild: Int) {
        val views = RemoteViews(packageName, LayoutIds.vpnSwitchWidget)
        views.setTextViewText(
            ViewIdResources.vpnSwitchText,
            getString(message)
        )
        views.setInt(
            ViewIdResources.vpnSwitchFlipper,
            "setDisplayedChild",
            displayedChild
        )
        views.setInt(
            ViewIdResources.vpnSwitchBackground,
            "setBackgroundResource",
            DrawableIds.vpnSwitchBackground
        )
        views.setInt(
            ViewIdResources.vpnSwitchText,
            "setTextColor",
            ContextCompat.getColor(
                this,
                ColorIds.vpnSwitchText
            )
        )
        AppWidgetManager.getInstance(this).updateAppWidget(widgetId, views)
    }

    override fun onHandleWork(intent: Intent) {
        val widgetId = intent.getIntExtra(
            "extra_widget_id",
            -1
        )

        // A missing extra yields the default -1, which lands here and returns before any VPN state
        // is touched.
        if (widgetId < 0) {
            updateWidget(
                widgetId,
                StringIds.vpnSwitchUnavailable,
                1
            )
            return
        }

        val vpnApi = VpnApi
        val state = vpnApi.vpnState.value

        val boxAddress = AppSettings.getSelectedBoxAddress()
        // A null selected address or a box that is not in the repository shows the unavailable
        // text.
        val telbeVia = boxAddress?.let { FritzBoxRepository.getTelbeVia(it) } ?: run {
            updateWidget(
                widgetId,
                StringIds.vpnSwitchUnavailable,
                1
            )
            return
        }

        // A missing exchange key shows the generic dialog, while a missing encryption secret below
        // shows its own dialog type; the key is checked first.
        val exchangePrivateKey = telbeVia.exchangePrivateKey
        if (exchangePrivateKey == null) {
            updateWidget(
                widgetId,
                StringIds.vpnSwitchLabel,
                1
            )
            showDefaultDialog()
            return
        }

        val encryptionSecret = telbeVia.encryptionSecret
        if (encryptionSecret == null) {
            updateWidget(
                widgetId,
                StringIds.vpnSwitchLabel,
                1
            )
            VpnDialogContainerActivity.showDialog(
                this,
                VpnDialogAction.Type.MissingEncryptionSecret
            )
            return
        }

        // When already connected, the tap turns the VPN off and records the toggle as off,
        // regardless of the MAC address.
        if (state == VpnState.CONNECTED) {
            vpnApi.disconnect(this)
            VpnTracker().trackVpnToggle(
                false,
                VpnTracker.TrackingSource.WIDGET
            )
            updateWidget(
                widgetId,
                StringIds.vpnSwitchLabel,
                0
            )
            return
        }

        // CONNECTED has already returned above, so in practice this only excludes CONNECTING. For
        // example, state CONNECTING with an invalid MAC skips the dialog and goes on to connect.
        val isNotConnectedOrConnecting =
            state != VpnState.CONNECTED && state != VpnState.CONNECTING
        if (isNotConnectedOrConnecting && !MacAddressValidator.isValid(telbeVia.macA)) {
            updateWidget(
                widgetId,
                StringIds.vpnSwitchLabel,
                1
            )

            // The dialog launch is posted to the UI thread instead of being called directly, as in
            // the earlier branches.
            runOnUiThread {
                VpnDialogContainerActivity.showDialog(
                    this@VpnSwitchService,
                    VpnDialogAction.Type.InvalidMacAddress
                )
            }
            return
        }

        // Child 0 is shown before the connection result is known; a later error sets child 1 again
        // in handleVpnError.
        updateWidget(
            widgetId,
            StringIds.vpnSwitchLabel,
            0
        )

        val vpnViewModel = de.zalriza.android.one.vpn.VpnViewModel(vpnApi)
        // Errors are observed inside coroutineScope, so observation stops once the service is
        // destroyed and the job is cancelled.
        coroutineScope.launch(
            Dispatchers.Main
        ) {
            // LiveData.observeForever
            vpnViewModel.vpnException.i {
                handleVpnError(
                    this@VpnSwitchService,
                    widgetId,
                    it
                )
            }
        }

        // The toggle is recorded as on before connect is called, whether or not the connection
        // succeeds.
        VpnTracker().trackVpnToggle(
            true,
            VpnTracker.TrackingSource.WIDGET
        )
        vpnViewModel.connect(
            this,
            false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineJob.cancel()
        AppLogger.info(
            TAG,
            "Service destroyed"
        )
    }

    private fun showDefaultDialog() {
        VpnDialogContainerActivity.showDialog(
            this,
            VpnDialogAction.Type.Default
        )
    }

    /**
     * A null exception is logged and ignored. Any non-null one redraws the widget with child 1 and
     * shows an error dialog on the UI thread. For invalid credentials, the stored credentials of
     * the currently selected box are reset first.
     */
    private fun handleVpnError(context: VpnSwitchService, widgetId: Int, exception: VpnException?) {
        AppLogger.warn(
            TAG,
            "VpnException: ",
            exception
        )

        exception?.let {
            if (it is InvalidVpnCredentialsException) {
                AppLogger.error(
                    TAG,
                    "Invalid VpnCredentials",
                    it
                )
                ActiveBoxProvider.getInstance(null).getSelectedTelbeVia()
                    ?.let { telbeVia -> FritzBoxRepository.resetVpnCredentials(telbeVia) }
            }
            context.runOnUiThread {
                updateWidget(
                    widgetId,
                    StringIds.vpnSwitchLabel,
                    1
                )
                VpnDialogContainerActivity.showError(
                    context,
                    it
                )
            }

        } ?: return
    }

    companion object {
        private const val TAG = "VpnSwitchService"
    }
}
