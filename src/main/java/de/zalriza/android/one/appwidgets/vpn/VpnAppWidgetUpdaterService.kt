/*
 * Redraws every placed 1x1 VPN widget from the current VPN state as background job work.
 * requestUpdate enqueues the job, and onHandleWork then makes sure PreferenceHelper is ready and
 * fetches all widget ids and the current box from the repository. It either paints the
 * not-configured look or maps the VPN state to a displayed child, button background and text
 * colour. Each widget redrawn from the VPN state gets a click broadcast to WidgetVpnClickReceiver
 * that carries its own id.
 */
package de.zalriza.android.one.appwidgets.vpn

import jobs.BaseJobService

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import de.zalriza.android.one.appwidgets.WidgetVpn1x1
import de.zalriza.android.one.repository.RepositoryProvider

import compat.ColorResolver
import app.vpn.VpnConnectionState as ConnectionState
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.branolia.vpn.api.VpnManager

class VpnAppWidgetUpdaterService : BaseJobService() {

    private var telbeViaRepository = RepositoryProvider.getTelbeViaRepository()

    override fun onHandleWork(intent: Intent) {

        if (!PreferenceHelper.isInitialized)
            PreferenceHelper.initialize(applicationContext)

        val appWidgetManager = AppWidgetManager.getInstance(this)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(this, WidgetVpn1x1::class.java))

        val currentBox = telbeViaRepository.getCurrent()
        // A missing box and a box without VPN credentials are treated the same: the widgets show
        // the not-configured state and get no click target.
        if (currentBox?.vpnCredentials == null) {
            showUnconfigured(appWidgetManager)
            return
        }

        // Reads the flow's current value once rather than collecting it, so this run draws a
        // single snapshot.
        val connectionState = VpnManager.getStateFlow().value

        // No text is set on this path, so the label is whatever the layout defines, because
        // updateAppWidget with a whole RemoteViews replaces the previous views.
        val remoteViews = RemoteViews(packageName, R.layout.widget_vpn_1x1)

        for (appWidgetId in appWidgetIds) {
            when (connectionState) {
                ConnectionState.CONNECTED -> {
                    // Child 2 is used only for CONNECTED, which is also the only state here with
                    // the on background and on text colour.
                    remoteViews.setInt(R.id.widget_vpn_text_and_progress, "setDisplayedChild", 2)
                    remoteViews.setInt(R.id.widget_vpn_btn, "setBackgroundResource", R.drawable.bkg_widget_vpn_btn_on)
                    remoteViews.setInt(R.id.widget_vpn_text, "setTextColor", ColorResolver.getColor(this, R.color.up_widget_vpn_btn_text_color_on))
                }

                ConnectionState.DISCONNECTED -> {
                    remoteViews.setInt(R.id.widget_vpn_text_and_progress, "setDisplayedChild", 1)
                    remoteViews.setInt(R.id.widget_vpn_btn, "setBackgroundResource", R.drawable.bkg_widget_vpn_btn_off)
                    remoteViews.setInt(R.id.widget_vpn_text, "setTextColor", ColorResolver.getColor(this, R.color.up_widget_vpn_btn_text_color_off))
                }

                // Transitional states show child 0, the same index VpnSwitchWorker sets right
                // after a tap starts a connect or disconnect.
                ConnectionState.CONNECTING,
                ConnectionState.RESTARTING,
                ConnectionState.DISCONNECTING -> {
                    remoteViews.setInt(R.id.widget_vpn_text_and_progress, "setDisplayedChild", 0)
                    remoteViews.setInt(R.id.widget_vpn_btn, "setBackgroundResource", R.drawable.bkg_widget_vpn_btn_off)
                    remoteViews.setInt(R.id.widget_vpn_text, "setTextColor", ColorResolver.getColor(this, R.color.up_widget_vpn_btn_text_color_off))
                }
            }

            val intent = Intent(this, WidgetVpnClickReceiver::class.java)
            intent.action = "click"
            intent.putExtra("extra_widget_id", appWidgetId)

            // The widget id doubles as the request code. The intents differ only in an extra,
            // which PendingIntent matching ignores, so without it all widgets would share one
            // PendingIntent.
            val pendingIntent = PendingIntent.getBroadcast(this, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE)

            remoteViews.setOnClickPendingIntent(R.id.widget_vpn_btn, pendingIntent)

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
        }
    }

    private fun showUnconfigured(appWidgetManager: AppWidgetManager) {
        val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(this, WidgetVpn1x1::class.java))
        if (appWidgetIds == null || appWidgetIds.isEmpty()) {
            return
        }

        for (appWidgetId in appWidgetIds) {
            // Each widget gets a fresh RemoteViews with the not-configured text on child 1 and the
            // off colours; no click intent is attached here.
            val rv = RemoteViews(packageName, R.layout.widget_vpn_1x1)
            rv.setTextViewText(R.id.widget_vpn_text, getString(R.string.app_not_configured))
            rv.setInt(R.id.widget_vpn_text_and_progress, "setDisplayedChild", 1)
            rv.setInt(R.id.widget_vpn_btn, "setBackgroundResource", R.drawable.bkg_widget_vpn_btn_off)
            rv.setInt(R.id.widget_vpn_text, "setTextColor", ColorResolver.getColor(this, R.color.up_widget_vpn_btn_text_color_off))
            appWidgetManager.updateAppWidget(appWidgetId, rv)
        }
    }

    companion object {

        /**
         * Enqueues the service to perform an update.
         *
         * @param context context used to enqueue the work
         */
        fun requestUpdate(context: Context) {
            val intent = Intent(context, VpnAppWidgetUpdaterService::class.java)

            // The job id comes from a resource integer, so every request reuses the same id. The
            // intent carries no extras, and onHandleWork does not read it.
            val jobId = context.getResources().getInteger(R.integer.job_id_one_one)
            enqueueWork(context, VpnAppWidgetUpdaterService::class.java, jobId, intent)
        }

    }
}
