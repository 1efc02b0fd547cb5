/*
 * Lets the user pick smart home templates for a home screen widget that is being configured, then
 * saves the choice and returns the widget id to the host. onCreate loads templates on a background
 * thread: loadTemplates on a first start, getSmartHomeTemplates after recreation. Back on the UI
 * thread it finishes with a toast when there are none, or builds the widget directly when there is
 * exactly one. On a first start it also places TemplatesFragment in the container. createWidget
 * saves the configuration, triggers a render, sets the result and logs analytics. The binding is
 * set in onCreate and cleared in onDestroy, and the background callback checks it before touching
 * any view.
 */
package de.zalriza.android.one.appwidgets.shtemplates.configuration

import analytics.AnalyticsTracker
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import databinding.ActivityConfigBinding
import de.zalriza.android.one.appwidgets.shtemplates.WidgetSHTemplatesUpdaterService
import de.zalriza.android.one.appwidgets.shtemplates.configuration.models.TemplateWidgetConfig
import de.zalriza.android.one.database.models.SmartHomeTemplate
import de.zalriza.android.one.repository.RepositoryProvider
import fragments.TemplatesFragment
import de.zalriza.android.fundamentals.logger.Logger
import resources.StringIds
import resources.ViewIds
import storage.TemplateRepository
import de.zalriza.android.fundamentals.utils.Toasts as ToastHelper
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class WidgetSHTemplateConfigActivity : AppCompatActivity() {

    private var binding: ActivityConfigBinding? = null
    /**
     * Cache filled by loadTemplates. getSmartHomeTemplates returns a copy of it whenever it is
     * non-empty.
     */
    private val templates = mutableListOf<SmartHomeTemplate>()

    private val appWidgetId: Int
        get() {
            // Falls back to INVALID_APPWIDGET_ID when there are no extras at all. The getInt
            // default covers extras that lack the key.
            return intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                ?: AppWidgetManager.INVALID_APPWIDGET_ID
        }

    /**
     * Looks up the current box's MAC and fetches its smart home list. It replaces the cache with
     * that list's templates and returns a snapshot of them. A missing box or list gives an empty
     * result, which onCreate treats as no templates.
     */
    private fun loadTemplates(): List<SmartHomeTemplate> {
        return try {
            val connectedBox = RepositoryProvider.getTelbeViaRepository().getCurrent()
            val mac = connectedBox?.macA ?: return emptyList()
            val smartHomeApi = RepositoryProvider.getSmartHomeRepository().fetchSmartHomeList(mac) ?: return emptyList()
            // Clearing first makes a repeated load replace the cache instead of appending to it.
            templates.clear()
            // The cast throws ClassCastException for any other element type. The catch below turns
            // that into an empty list.
            smartHomeApi.templates?.map { it as SmartHomeTemplate }?.let { models ->
                templates.addAll(models)
            }
            templates.toList()
        } catch (error: Exception) {
            Logger.error(TAG, error.message)
            emptyList()
        }
    }

    /**
     * A recreated instance starts with an empty cache, so this reads the stored templates for the
     * current MAC from TemplateRepository. It returns an empty list when no box is current.
     */
    fun getSmartHomeTemplates(): List<SmartHomeTemplate> {
        if (templates.isEmpty()) {
            val connectedBox = RepositoryProvider.getTelbeViaRepository().getCurrent()
            val mac = connectedBox?.macA ?: return emptyList()
            return TemplateRepository.getAllSmartHomeTemplates(mac)
        }
        return templates.toList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfigBinding.inflate(LayoutInflater.from(this))
        setContentView(requireBinding().root)
        // The spinner is shown only on a first start. The UI callback hides it in both cases.
        if (savedInstanceState == null) {
            requireBinding().progressBar.visibility = View.VISIBLE
        }
        doAsync {
            // Load templates
            val templates = if (savedInstanceState == null) {
                loadTemplates()
            } else {
                getSmartHomeTemplates()
            }

            uiThread {
                // Abort on activity disposal
                if (binding == null) return@uiThread

                // Hide loading
                requireBinding().progressBar.visibility = View.GONE

                // Two or more templates match neither branch, so the user chooses from the
                // fragment.
                when (templates.size) {
                    0 -> {
                        // Show error
                        ToastHelper.show(this@WidgetSHTemplateConfigActivity, StringIds.noTemplatesError)

                        // Close activity
                        finish()
                    }
                    1 -> {
                        // Directly create widget
                        createWidget(
                            TemplateWidgetConfig(
                                name = templates.first().getName(),
                                templates = ArrayList(templates)
                            )
                        )
                    }
                }

                // Allow home button
                supportActionBar?.setDisplayHomeAsUpEnabled(true)

                // Stop, if already inflated
                if (savedInstanceState != null) {
                    return@uiThread
                }

                // Show templates list
                supportFragmentManager.beginTransaction()
                    .replace(ViewIds.fragmentContainer, TemplatesFragment())
                    .commit()
            }
        }
    }

    override fun onDestroy() {
        // Nulling the binding tells a pending uiThread block to return before it touches views.
        binding = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            supportFragmentManager.popBackStackImmediate()
            // Finishes only when the pop left nothing on the back stack.
            if (supportFragmentManager.backStackEntryCount <= 0) {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun createWidget(config: TemplateWidgetConfig) {
        val ids = config.templates.map { it.identifier }
        val widgetId = appWidgetId
        // Without a valid id, nothing is saved and the activity closes without setting a result.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        // Persist this configuration
        val widgetTemplate = TemplateRepository.addWidget(widgetId, ids, config.name, 4)

        // Update this widget
        WidgetSHTemplatesUpdaterService.updateTemplate(this, widgetTemplate)

        // Return id of widget
        val result = Intent()
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        // RESULT_OK carrying the id is what tells the widget host that configuration succeeded.
        setResult(Activity.RESULT_OK, result)

        // Track creation
        logCreatedWidget(config)

        finish()
    }

    /**
     * Groups templates by the typeCode of the base found for their first device identifier.
     * Templates without device ids fall under key 1337, which the counts never read. For example,
     * two templates whose first device has typeCode 11 plus one with no devices send "HKR: 2
     * Switch: 0".
     */
    private fun logCreatedWidget(config: TemplateWidgetConfig) {
        val groupByType = config.templates.groupBy { template ->
            val firstId = template.deviceIdentifiers?.firstOrNull()
            if (firstId != null) {
                TemplateRepository.getSmartHomeBase(firstId)?.typeCode
            } else {
                1337
            }
        }

        // 11: thermostats (HKR), 10: switches
        val hkrCount = groupByType[11]?.size ?: 0
        val switchCount = groupByType[10]?.size ?: 0
        AnalyticsTracker.track("smarthome", "sh_template_widget_created", "HKR: $hkrCount Switch: $switchCount")
    }

    // Binding access that is only valid between onCreate and onDestroy
    private fun requireBinding(): ActivityConfigBinding = binding!!

    companion object {
        /**
         * Tag used for the Logger call in loadTemplates.
         */
        private val TAG: String = WidgetSHTemplateConfigActivity::class.java.simpleName
    }
}
