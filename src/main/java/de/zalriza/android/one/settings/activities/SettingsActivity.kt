/*
 * Hosts the settings screens in a single container. onCreate reads the intent extras to choose and
 * show the first fragment, and later screens are pushed onto the fragment back stack in response
 * to event-bus events. The activity subscribes to the event bus only between onResume and onPause,
 * so these handlers run only while it is in the foreground. Back and home both pop one back-stack
 * entry, or finish the activity when the stack is empty. It also confirms box changes, which clear
 * all app data and post a reset event, and it reacts to tracking-consent changes.
 */
package de.zalriza.android.one.settings.activities

import events.ExitAppAndResetEvent as ResetAppEvent
import org.greenrobot.eventbus.Subscribe

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.extensions.setupToolbar
import app.product.ProductStringHelper
import app.util.InsetsHelper
import analytics.AnalyticsHelper

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.DatabaseExporter
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.OneApplication
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.settings.fragments.AboutSettingsFragment
import de.zalriza.android.one.settings.fragments.CurrentBoxDebugFragment
import de.zalriza.android.one.settings.fragments.DebugSettingsFragment
import de.zalriza.android.one.settings.fragments.SettingsFragment
import de.zalriza.android.one.settings.fragments.SettingsNotificationsFragment
import de.zalriza.android.one.utils.AppHelper
import de.zalriza.android.one.utils.ManufacturerSettingsIntents

import privacy.CallbackWrapper
import privacy.ShowAboutEvent
import privacy.ShowDebuggingBoxInfoEvent
import privacy.ShowDebuggingEvent
import privacy.ShowLibrariesEvent
import privacy.ShowNotificationEvent
import privacy.ShowNotificationProblemEvent
import privacy.ShowSystemNotificationEvent
import privacy.TrackingConsent

class SettingsActivity : AppCompatActivity() {
    /**
     * Chooses the notifications screen as the first fragment. It is set from the
     * "extra_show_notification_settings" extra (default false), or by createInitialFragment when
     * the intent carries the notification-preferences category.
     */
    private var showNotificationSettings = false
    /**
     * Preference key handed to SettingsFragment.newInstance; it stays null when the intent has no
     * "highlight_preference_key" extra.
     */
    private var highlightPreferenceKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Workaround für IllegalStateException bei Rotation, wenn das Login Dialog angezeigt wird
        try {
            InsetsHelper.applyWindowColors(this)

            super.onCreate(savedInstanceState)
        } catch (e: IllegalStateException) {
            Logger.debug(
                "SettingsActivity",
                "Catch race condition on orientation change when LoginDialog is show. Can be ignored if message - SettingsActivity or targetFragment must implement BoxLoginViewActionHandler. Message: ${e.message}"
            )
        }
        // Runs even when super.onCreate threw the IllegalStateException caught above.
        setContentView(R.layout.activity_settings)

        val container = findViewById<View>(R.id.settings_container)
        InsetsHelper.applyInsetsPadding(container, true, false, true, true, 0)

        val toolbar = findViewById<Toolbar>(R.id.app_toolbar)
        setupToolbar(toolbar, R.string.settings, navigateUpAction = null)
        // The custom title view created here is what setToolbarTitle later writes into.
        setupCustomToolbar()
        // Must run before showInitialFragment, which reads the two fields this method sets.
        readIntentExtras(intent.extras)
        showInitialFragment(savedInstanceState)
    }

    private fun setupCustomToolbar() {
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            // The built-in title is hidden because the TextView in the custom view shows the title
            // instead.
            setDisplayShowTitleEnabled(false)

            val customView = layoutInflater.inflate(R.layout.settings_custom_toolbar, null)
            val textView = customView.findViewById<TextView>(R.id.settings_toolbar_title)
            // A long press on the title shares the "BranoLiaDB" database. Returning true consumes
            // the long click.
            textView.setOnLongClickListener {
                DatabaseExporter.shareDatabase(textView.context, "BranoLiaDB")
                true
            }

            // -1 is MATCH_PARENT for both width and height, so the custom view fills the action
            // bar.
            setCustomView(customView, ActionBar.LayoutParams(-1, -1))
        }
    }

    private fun readIntentExtras(extras: Bundle?) {
        extras?.let { bundle ->
            bundle.getParcelable<TelbeVia>("extra_fritz_Box")?.let { telbeVia ->
                val currentBox = RepositoryProvider.telbeViaRepository.getCurrent()
                // Writes only when there is no current box or the labels differ. For example, with
                // current box "A", an extra labelled "A" leaves the repository untouched, while an
                // extra labelled "B" makes B current.
                if (currentBox == null || !StringUtils.areEqual(currentBox.label, telbeVia.label)) {
                    RepositoryProvider.telbeViaRepository.setCurrent(telbeVia)
                }
            }

            showNotificationSettings = bundle.getBoolean("extra_show_notification_settings", false)
            highlightPreferenceKey = bundle.getString("highlight_preference_key")
        }
    }

    private fun showInitialFragment(savedInstanceState: Bundle?) {
        // After a recreation, the fragment found in R.id.settings is replaced again without adding
        // a back-stack entry.
        savedInstanceState?.let {
            val existingFragment = supportFragmentManager.findFragmentById(R.id.settings)
            showFragment(existingFragment, false)
        } ?: run {
            // On a fresh start, the chosen screen becomes the root without a back-stack entry, so
            // pressing back from it finishes the activity.
            if (showNotificationSettings) {
                showFragment(SettingsNotificationsFragment(), false)
                setToolbarTitle(R.string.settings_notifications_title)
            } else {
                val fragment = createInitialFragment()
                showFragment(fragment, false)
            }
        }
    }

    private fun createInitialFragment(): Fragment {
        // Matches launches from the system's per-app notification preferences entry; the check is
        // false when the intent or its categories are null.
        return if (intent?.categories?.contains(android.app.Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES) == true) {
            showNotificationSettings = true
            SettingsNotificationsFragment()
        } else {
            SettingsFragment.newInstance(this, highlightPreferenceKey)
        }
    }

    override fun onResume() {
        super.onResume()
        registerEventBus()
        // Runs on every resume, so the title becomes the generic settings title each time the
        // activity returns to the foreground, including after the notifications title was set in
        // onCreate.
        setToolbarTitle(R.string.settings)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so the @Subscribe handlers below only run while
        // the activity is resumed.
        unregisterEventBus()
    }

    private fun registerEventBus() {
        try {
            // A failed registration is only logged; the activity then receives no events until a
            // later successful registration.
            EventBusHolder.eventBus.register(this)
        } catch (ex: IllegalStateException) {
            Logger.w("SettingsActivity", "EventBusProvider konnte nicht registriert werden", ex)
        }
    }

    private fun unregisterEventBus() {
        try {
            EventBusHolder.eventBus.unregister(this)
        } catch (ex: IllegalStateException) {
            Logger.w("SettingsActivity", "EventBusProvider konnte nicht unregistriert werden", ex)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            navigateBack()
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        navigateBack()
    }

    private fun navigateBack() {
        // The root fragment is never added to the back stack, so a count of 0 means the root is
        // showing and back closes the activity.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * Writes into the custom title TextView installed by setupCustomToolbar.
     */
    private fun setToolbarTitle(@StringRes resourceId: Int) {
        supportActionBar?.let { actionBar ->
            val customView = actionBar.customView
            if (customView != null) {
                customView.findViewById<TextView>(R.id.settings_toolbar_title).text = getText(resourceId)
            } else {
                // The fallback that sets the plain action bar title is created but never invoked.
                val setPlainTitle = { actionBar.title = getText(resourceId) }
            }
        }
    }

    /**
     * Pushes the fragment with a back-stack entry so that back returns to the previous settings
     * screen.
     */
    private fun showFragmentWithBackstack(fragment: Fragment) {
        showFragment(fragment)
    }

    private fun showFragment(fragment: Fragment?, addToBackstack: Boolean = true) {
        // The four animations are enter, exit, popEnter and popExit: forward navigation slides in
        // from the right, and popping slides back in from the left.
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            .replace(R.id.settings, fragment!!)
        if (addToBackstack) {
            // The back-stack entry is named after the fragment's class name.
            transaction.addToBackStack(fragment.javaClass.name)
        }

        // commit schedules the transaction asynchronously rather than running it immediately.
        transaction.commit()
    }

    @Subscribe
    fun onShowAboutFragment(e: ShowAboutEvent?) {
        showFragmentWithBackstack(AboutSettingsFragment())
    }

    @Subscribe
    fun onShowLibrariesFragment(e: ShowLibrariesEvent?) {
        // Libraries open in their own activity rather than as a fragment, so back from there
        // returns to this activity's current screen.
        startActivity(Intent(this, LibrariesActivity::class.java))
    }

    @Subscribe
    fun onShowNotificationFragment(e: ShowNotificationEvent?) {
        showFragmentWithBackstack(SettingsNotificationsFragment())
    }

    @Subscribe
    fun onShowSystemNotificationFragment(e: ShowSystemNotificationEvent?) {
        val i = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        // EXTRA_APP_PACKAGE targets this app's own page in the system notification settings; when
        // no activity handles the intent, only a warning is logged.
        i.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        try {
            startActivity(i)
        } catch (e: ActivityNotFoundException) {
            Logger.warn("No Activity found to open settings")
        }
    }

    @Subscribe
    fun onShowNotificationProblemAdviceDialog(e: ShowNotificationProblemEvent?) {
        // Clears the hidden flag first, so a previously dismissed notification-problem hint can
        // show again.
        PreferenceHelper.setNotificationProblemDialogHidden(false)
        ManufacturerSettingsIntents.showEnergySaverHintIfNeeded(this)
    }

    @Subscribe
    fun onShowDebuggingFragment(e: ShowDebuggingEvent?) {
        showFragmentWithBackstack(DebugSettingsFragment())
    }

    @Subscribe
    fun onShowDebuggingBoxinfoFragment(e: ShowDebuggingBoxInfoEvent?) {
        showFragmentWithBackstack(CurrentBoxDebugFragment())
    }

    @Subscribe
    fun onChangeBox(event: CallbackWrapper) {
        // Skips showing a dialog when the activity is already finishing.
        if (isFinishing) {
            return
        }
        val currentBox = RepositoryProvider.telbeViaRepository.getCurrent()
        // Without a current box, productType is empty and supported stays false. supported is true
        // only when certificateValid is exactly true, so null counts as unsupported.
        val productType = currentBox?.model ?: ""
        var supported = false
        if (currentBox != null) {
            supported = currentBox!!.certificateValid == true
        }
        // The dialog message is picked from the product-name array using the box's model and its
        // supported flag.
        val productNames = ProductStringHelper
            .selectByProductType(
                this.resources.getStringArray(R.array.am_net_one_product_names), productType, supported
            )
        AlertDialog.Builder(this)
            .setTitle(R.string.settings_item_change_box)
            .setMessage(productNames)
            .setPositiveButton(
                R.string.ok,
                fun(_: DialogInterface?, _: Int) {
                    // The event's callback runs before the finishing check, so it fires even if
                    // the data reset is then skipped.
                    event.callback()
                    if (isFinishing) {
                        return
                    }
                    // The reset runs on the IO dispatcher in lifecycleScope, so it is cancelled if
                    // the activity is destroyed first.
                    lifecycleScope.launch(Dispatchers.IO) {
                        // On success, the activity logs an analytics event, finishes, and posts
                        // the reset event for other subscribers; on failure, only an error is
                        // logged.
                        AppHelper.clearAllData(
                            this@SettingsActivity,
                            {
                                AnalyticsHelper.logEvent("boxwechsel_neu_anmelden")
                                finish()
                                EventBusHolder.eventBus.post(ResetAppEvent())
                            },
                            { Logger.error("SettingsActivity", "failed to reset the App") })
                    }
                }
            )
            .setNegativeButton(
                R.string.cancel,
                { dialog, _ -> dialog.dismiss() }
            ).show()
    }

    @Subscribe
    fun onAllowTrackingChanged(event: TrackingConsent) {
        Logger.info("Analytics ${if (event.allowTracking) "enabled" else "disabled"}")
        if (event.allowTracking) {
            // Services are started with the application context, so they are not tied to this
            // activity's lifetime.
            OneApplication.initServices(applicationContext)
        } else {
            // Turning tracking off does not stop any services here; the user only sees an
            // informational dialog.
            AlertDialog.Builder(this).setTitle(R.string.settings_analytics_disabled_error_dialog_title)
                .setMessage(R.string.settings_analytics_disabled_error_dialog_message).setPositiveButton(
                    R.string.ok, ignoreDialogResult()
                ).show()
        }
    }

    /**
     * The listener does nothing beyond the finishing check; the dialog closes through
     * AlertDialog's own dismissal on button click.
     */
    private fun ignoreDialogResult(): DialogInterface.OnClickListener = DialogInterface.OnClickListener {
            _: DialogInterface?, _: Int ->
        if (isFinishing) {
            return@OnClickListener
        }
    }

    companion object Launcher {
        /**
         * Starts the activity without extras or categories, so it opens the main SettingsFragment
         * with no highlighted preference.
         */
        fun start(context: Context) {
            val intent = Intent(context, SettingsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
