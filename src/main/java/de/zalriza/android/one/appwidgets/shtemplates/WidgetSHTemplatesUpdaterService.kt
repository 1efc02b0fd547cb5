/*
 * Runs widget work for stored templates on a JobIntentService. A click action looks up the
 * template by the widget id in the intent and switches the flipper to child 2. It then checks each
 * recipient on a background thread and, back on the UI thread, shows a toast and enters the
 * loading look for five seconds. Any other action rebuilds every stored template's widget with its
 * name, icons and click broadcast. Each helper pushes the same RemoteViews to AppWidgetManager, so
 * later pushes carry the earlier changes.
 */
package de.zalriza.android.one.appwidgets.shtemplates

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.JobIntentService
import androidx.core.content.ContextCompat
import de.zalriza.android.one.database.models.WidgetSHTemplate
import analytics.AnalyticsTracker
import de.zalriza.android.fundamentals.logger.Logger
import org.jetbrains.anko.uiThread as c
import org.jetbrains.anko.doAsync
import de.zalriza.android.fundamentals.utils.Toasts as ToastHelper
import config.ConfigStore
import loader.TemplateValidator
import storage.TemplateRepository
import storage.TemplateStore
import xe.ColorRes
import xe.DimenIds
import xe.IntegerRes
import xe.LayoutIds
import xe.StringIds
import xe.ViewIds

class WidgetSHTemplatesUpdaterService : JobIntentService() {
    private fun getTemplateFromIntent(intent: Intent): WidgetSHTemplate? {
        // A missing extra yields 0, which is still passed to the repository lookup.
        val widgetId = intent.getIntExtra(EXTRA_WIDGET_AIN, 0)
        return TemplateRepository.findByWidgetId(widgetId)
    }

    private fun updateAllWidgets() {
        // A null list updates nothing. Templates without an ain get no name and no click intent.
        // The icons set by setStaticIcons reach the widget only through the push in
        // setClickPendingIntent.
        TemplateRepository.allTemplates?.forEach {
            val widgetView = RemoteViews(packageName, LayoutIds.widgetTemplate)
            bindTemplateText(widgetView, it)
            setStaticIcons(widgetView)
            setClickPendingIntent(widgetView, it)
        }
    }

    private fun handleTemplateClick(intent: Intent) {
        AnalyticsTracker.trackEvent("widget_click_on_template")

        val template = getTemplateFromIntent(intent)
            ?: return

        val ain = template.ain
            ?: return // this template doesn't belong to a widget (yet?)

        val views = RemoteViews(packageName, LayoutIds.widgetTemplate)
        bindTemplateText(views, template)
        // Flipper child 2 stays visible until the checks finish and startDelayedRefresh switches
        // to child 1.
        showErrorState(views, ain.getAppWidgetId())

        doAsync {
            var success = true

            // The && short-circuits, so checks stop after the first invalid recipient. With three
            // recipients and the second invalid, the third is never checked.
            template.templates.forEach {
                success = success && TemplateValidator.isRecipientValid(
                    ConfigStore.getInstance(this@WidgetSHTemplatesUpdaterService),
                    this@WidgetSHTemplatesUpdaterService, it)
            }

            c {
                if (success) {
                    ToastHelper.show(applicationContext, StringIds.toastSuccess)
                } else {
                    Logger.instance.error("Toast error_unexpected")
                    ToastHelper.show(applicationContext, StringIds.toastError)
                }
                // Reuses the views that already carry the template name, so the loading and normal
                // pushes keep that text.
                startDelayedRefresh(views, ain.getAppWidgetId())
            }
        }
    }

    private fun setStaticIcons(views: RemoteViews) {
        views.setImageViewResource(ViewIds.statusIconOne, DimenIds.iconOne)
        views.setImageViewResource(ViewIds.statusIconTwo, DimenIds.iconTwo)
    }

    private fun bindTemplateText(views: RemoteViews, template: WidgetSHTemplate) {
        template.ain?.let { ain ->
            val manager = AppWidgetManager.getInstance(this)

            views.setTextViewText(ViewIds.templateName, template.name)
            manager.updateAppWidget(ain.getAppWidgetId(), views)
        }
    }

    // Shows the loading state and restores the normal state after five seconds.
    private fun startDelayedRefresh(views: RemoteViews, appWidgetId: Int) {
        setLoadingState(views, appWidgetId, true)

        doAsync {
            // The five-second wait runs on the doAsync worker thread, not on the UI thread.
            Thread.sleep(5000)

            c {
                setNormalState(views, appWidgetId)
            }
        }
    }

    private fun showErrorState(views: RemoteViews, appWidgetId: Int) {
        val manager = AppWidgetManager.getInstance(this)

        views.setInt(ViewIds.flipper, "setDisplayedChild", 2)

        manager.updateAppWidget(appWidgetId, views)
    }

    private fun setClickPendingIntent(views: RemoteViews, template: WidgetSHTemplate) {
        template.ain?.let { ain ->
            val manager = AppWidgetManager.getInstance(this)
            // The action and widget id sent to WidgetSHClickReceiver are what onHandleWork and
            // getTemplateFromIntent read back.
            val intent = Intent(this, WidgetSHClickReceiver::class.java).apply {
                action = ACTION_CLICK
                putExtra(EXTRA_WIDGET_AIN, ain.getAppWidgetId())
            }
            // The widget id is the request code, so each widget gets its own PendingIntent.
            // FLAG_CANCEL_CURRENT replaces an earlier one with the same id.
            val pendingIntent = PendingIntent.getBroadcast(
                this, ain.getAppWidgetId(), intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            views.setOnClickPendingIntent(ViewIds.root, pendingIntent)

            manager.updateAppWidget(ain.getAppWidgetId(), views)
        }
    }

    private fun setLoadingState(views: RemoteViews, appWidgetId: Int, isLoading: Boolean) {
        val manager = AppWidgetManager.getInstance(this)

        // A true flag shows child 1 with the active colour and background. A false flag shows
        // child 0 with the inactive ones.
        views.setInt(ViewIds.flipper, "setDisplayedChild", if (isLoading) 1 else 0)
        views.setInt(ViewIds.templateName, "setTextColor",
            ContextCompat.getColor(this,
                if (isLoading) ColorRes.textActive else ColorRes.textInactive))
        views.setInt(ViewIds.root, "setBackgroundResource",
            if (isLoading) DimenIds.backgroundActive else DimenIds.backgroundInactive)

        manager.updateAppWidget(appWidgetId, views)
    }

    override fun onHandleWork(intent: Intent) {
        // Any action other than the click action, including a null one, rebuilds all widgets.
        when (intent.action) {
            ACTION_CLICK -> handleTemplateClick(intent)

            else -> updateAllWidgets()
        }
    }

    private fun setNormalState (views: RemoteViews, appWidgetId: Int) = setLoadingState(views, appWidgetId, false)

    companion object {
        private const val ACTION_CLICK = "de.zalriza.android.branolia2.click_template_widget"
        private const val ACTION_UPDATE = "de.zalriza.android.branolia2.update_widgets"

        fun updateTemplate(context: Context, template: WidgetSHTemplate) {
            // Saving and the update request happen only inside the block handed to updateWithAin.
            TemplateRepository.updateWithAin(template.ain) {
                TemplateStore.saveTemplate(template)
                requestWidgetUpdate(context)
            }
        }

        fun removeWidgets(appWidgetId: Int) {
            TemplateRepository.deleteWidgets(intArrayOf(appWidgetId))
        }

        fun requestWidgetUpdate(context: Context) {
            val intent = Intent(context, WidgetSHTemplatesUpdaterService::class.java).apply {
                action = ACTION_UPDATE
            }

            // Every request uses the one job id from resources, so all update work shares a single
            // job.
            JobIntentService.enqueueWork(
                context, WidgetSHTemplatesUpdaterService::class.java,
                context.resources.getInteger(IntegerRes.widgetJobId), intent)
        }

        // This extra key is written into click intents and read back by getTemplateFromIntent.
        private val EXTRA_WIDGET_AIN = WidgetSHTemplatesUpdaterService::class.java.name + ".extra_widget_ain"

    }
}
