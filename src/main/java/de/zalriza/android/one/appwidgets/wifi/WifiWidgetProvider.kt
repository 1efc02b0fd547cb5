/*
 * Renders the Wi-Fi widget as RemoteViews. The network name stored for a widget id selects an
 * adapter, whose name and key become a QR code and whose mode becomes a status label. The widget's
 * current minimum size, converted to cells, selects one of three layouts and the label length.
 * Framework callbacks and the configuration activity all go through the companion's updateWidget,
 * and deleting a widget removes its stored entry. The three nested subclasses add nothing, so they
 * behave identically.
 */
package de.zalriza.android.one.appwidgets.wifi

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import de.zalriza.android.fundamentals.utils.WifiUtils
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter
import de.zalriza.android.one.repository.RepositoryProvider

sealed class WifiWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Each id is redrawn on its own; an empty array does nothing.
        appWidgetIds.forEach { appWidgetId ->
            updateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        // appWidgetIds is nullable here, so a null array skips the cleanup.
        appWidgetIds?.forEach { widgetId ->
            RepositoryProvider.getBoxStateRepository().removeWidget(widgetId)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // A resize can change the size class, so the widget is rebuilt, possibly with a different
        // layout.
        updateWidget(context, appWidgetManager, appWidgetId)
    }

    enum class WidgetSize {
        SMALL,
        MEDIUM,
        LARGE;
    }

    companion object {

        fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
            val widgetSize = resolveWidgetSize(appWidgetManager, appWidgetId)
            val repository = RepositoryProvider.getBoxStateRepository()

            // The stored widget entry is matched by comparing its signalStrength with the widget
            // id, and its ssid then selects the adapter by channelName; if either lookup finds
            // nothing, wifi is null.
            val ssid = repository
                .getWidgetWifis()
                .firstOrNull { it.signalStrength == appWidgetId }?.ssid

            val wifi = repository
                .getAllWifiAdapters()
                .firstOrNull { it.channelName == ssid }

            val views = createRemoteViews(appWidgetManager, appWidgetId, context)
            if (wifi != null) {
                // The QR payload uses channelName as the ssid and bssid as the key, and is marked
                // encrypted only when bssid is non-empty.
                views.setImageViewBitmap(
                    R.id.widget_qr_code_image_view,
                    WifiUtils.createQrCode(
                        WifiUtils.createWifiPayload(
                            ssid = wifi.channelName,
                            key = wifi.bssid,
                            encrypted = wifi.bssid.isNotEmpty()
                        ),
                        512,
                    )
                )
                views.setTextViewText(R.id.widget_wifi_label, getStatusLabel(context, wifi, widgetSize))
                views.setTextViewText(R.id.widget_ssid, wifi.channelName)
                views.setViewVisibility(R.id.widget_qr_code_image_view, View.VISIBLE)
                views.setViewVisibility(R.id.widget_ssid_description, View.GONE)
            } else {
                // With no match, only visibility changes; the label and ssid texts keep whatever
                // the layout defines.
                views.setViewVisibility(R.id.widget_qr_code_image_view, View.GONE)
                views.setViewVisibility(R.id.widget_ssid_description, View.VISIBLE)
            }
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        /**
         * Integer division truncates: 250 gives (250 + 40) / 70 = 4 cells and 110 gives 150 / 70 =
         * 2.
         */
        private fun toCellCount(size: Int): Int {
            return (size + 40) / 70
        }

        private fun getStatusLabel(
            context: Context,
            wifiAdapter: WifiAdapter,
            widgetSize: WidgetSize
        ): String {
            // Only MEDIUM gets the short guest and hotspot strings; SMALL and LARGE both use the
            // full ones, and NORMAL reads the same at every size.
            return when (wifiAdapter.mode) {
                WifiAdapter.WifiMode.NORMAL -> context.getString(R.string.wifi_active)
                WifiAdapter.WifiMode.GUEST -> {
                    if (widgetSize == WidgetSize.MEDIUM) {
                        context.getString(R.string.wifi_active_guest_access_short)
                    } else {
                        context.getString(R.string.wifi_active_guest_access)
                    }
                }

                WifiAdapter.WifiMode.HOTSPOT -> {
                    if (widgetSize == WidgetSize.MEDIUM) {
                        context.getString(R.string.wifi_hotspot_short)
                    } else {
                        context.getString(R.string.wifi_hotspot)
                    }
                }
            }
        }

        private fun createRemoteViews(
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int,
            context: Context
        ): RemoteViews {
            // Resolves the size again from the current options, so the layout matches the size
            // class that updateWidget passes to getStatusLabel.
            val layout = when (resolveWidgetSize(appWidgetManager, appWidgetId)) {
                WidgetSize.SMALL -> R.layout.widget_wifi_small
                WidgetSize.MEDIUM -> R.layout.widget_wifi_medium
                WidgetSize.LARGE -> R.layout.widget_wifi_large
            }
            return RemoteViews(
                context.packageName,
                layout
            )
        }

        private fun resolveWidgetSize(
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int
        ): WidgetSize {
            val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
            // A missing option reads as 0, which gives 40 / 70 = 0 cells and thus SMALL.
            val height = toCellCount(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT))
            val width = toCellCount(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH))
            // Width decides first, so anything under 4 cells wide is SMALL. For example, 4x4 or
            // more is LARGE, 4 wide and 2 or 3 high is MEDIUM, and 4 wide by 1 high is SMALL.
            return when {
                width >= 4 && height >= 4 -> WidgetSize.LARGE
                width >= 4 && height >= 2 -> WidgetSize.MEDIUM
                else -> WidgetSize.SMALL
            }
        }
    }

    class WifiWidgetProviderSmall : WifiWidgetProvider()
    class WifiWidgetProviderMedium : WifiWidgetProvider()
    class WifiWidgetProviderLarge : WifiWidgetProvider()

}
