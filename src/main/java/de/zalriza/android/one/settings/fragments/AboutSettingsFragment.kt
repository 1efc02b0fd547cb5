/*
 * Shows the About section of the settings from an XML preference resource and routes clicks on
 * three keyed entries to a changelog dialog, a browser link or a ShowLibrariesEvent on the shared
 * event bus. The consent callbacks of the analytics entry become TrackingConsent events on that
 * same bus. The changelogShowing flag is set and cleared by the dialog's own show and dismiss
 * listeners. It is saved into the instance state, restored in onCreate and checked in onResume, so
 * an open changelog reappears after the fragment is recreated.
 */
package de.zalriza.android.one.settings.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceClickListener
import changelog.ChangelogBuilder
import de.zalriza.analytics.views.PrivacyStatementPreference
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import privacy.TrackingConsent
import privacy.ShowLibrariesEvent

/**
 * This fragment is responsible for the "About this App" section in the preferences
 */
class AboutSettingsFragment : TitledPreferenceFragment(),
    OnPreferenceClickListener {
    companion object {
        private const val KEY_IS_SHOWING_CHANGELOG = "IS_SHOWING_CHANGELOG"
    }

    /**
     * True from the dialog's show callback until its dismiss callback; a restored true value makes
     * onResume open the dialog again.
     */
    private var changelogShowing: Boolean = false

    /**
     * Holds only the dialog most recently created by showChangelog; onDestroy detaches and
     * dismisses it so it does not outlive the fragment.
     */
    private var shownChangelogDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the flag before onResume runs; without saved state the field keeps false.
        savedInstanceState?.also {
            changelogShowing = savedInstanceState.getBoolean(KEY_IS_SHOWING_CHANGELOG, false)
        }

        addPreferencesFromResource(R.xml.settings_fragment_about)

        addPreferenceListener(R.string.settings_about_changelog_key)
        addPreferenceListener(R.string.settings_about_privacy_statement_key)
        addPreferenceListener(R.string.settings_about_libraries_key)

        // The cast needs an entry keyed analytics_opt_out of type PrivacyStatementPreference in
        // the resource; a missing or differently typed entry throws here.
        if (activity != null) {
            val analyticsPreference = preferenceScreen.findPreference<Preference>(
                "analytics_opt_out"
            ) as PrivacyStatementPreference
            analyticsPreference.setListener(object :
                PrivacyStatementPreference.PrivacyStatementListener {
                override fun onAnalyticsEnabled() {
                    EventBusHolder.eventBus.post(TrackingConsent(true))
                }

                override fun onAnalyticsDisabled() {
                    EventBusHolder.eventBus.post(TrackingConsent(false))
                }
            })
        }
    }

    override fun getAnalyticsTrackingScreenName(): String {
        return "Ueber_BranoLia_App"
    }

    override fun onResume() {
        super.onResume()

        // The isShowing check keeps a second dialog from being stacked over one that is still
        // visible; a null dialog counts as not showing.
        if (changelogShowing && shownChangelogDialog?.isShowing != true) {
            showChangelog()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_IS_SHOWING_CHANGELOG, changelogShowing)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // Removing the dismiss listener first keeps this programmatic dismiss from resetting
        // changelogShowing.
        shownChangelogDialog?.setOnDismissListener(null)
        shownChangelogDialog?.dismiss()
        shownChangelogDialog = null
        super.onDestroy()
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val key: String? = preference.key

        if (key == getString(R.string.settings_about_changelog_key)) {
            showChangelog()
        } else if (key == getString(R.string.settings_about_privacy_statement_key)) {
            openLink()
        } else if (key == getString(R.string.settings_about_libraries_key)) {
            postUpdateEvent()
        }

        // Every click is reported as handled, including keys that match none of the three
        // branches, such as a null key.
        return true
    }

    override val titleText: String
        get() = getString(R.string.title_about_settings)

    /**
     * Wiring is silently skipped when the fragment has no activity or the key is not in the
     * inflated screen.
     */
    private fun addPreferenceListener(preferenceKeyResId: Int) {
        val activity: Activity? = activity
        if (activity != null) {
            val preference: Preference? = preferenceScreen.findPreference(
                activity.getString(preferenceKeyResId)
            )
            if (preference != null) {
                preference.onPreferenceClickListener = this
            }
        }
    }

    private fun openLink() {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(getString(R.string.settings_about_post_privacy_policy_text_link))
        startActivity(i)
    }

    private fun showChangelog() {
        val activity: FragmentActivity? = activity
        if (activity != null) {
            val changelogDialog = ChangelogBuilder(activity, R.xml.changelog)
            changelogDialog.setVersion("2.26.2")

            try {
                val dialog: Dialog = changelogDialog.create()
                shownChangelogDialog = dialog
                dialog.setOnDismissListener {
                    changelogShowing = false
                }
                dialog.setOnShowListener {
                    changelogShowing = true
                }
                dialog.show()
            } catch (e: Exception) {
                Logger.error("", "Cannot display changelog", e)
            }
        }
    }

    private fun postUpdateEvent() {
        EventBusHolder.eventBus.post(ShowLibrariesEvent())
    }
}
