/*
 * Builds the settings page from R.xml.settings and fills the current box's entry from the
 * repository. It makes each listed entry's click post its event through PreferenceEventListener.
 * It can also highlight one entry whose key arrives in the arguments; that key is only set through
 * newInstance.
 */
package de.zalriza.android.one.settings.fragments

import android.content.Context
import android.os.Bundle
import androidx.preference.Preference
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.settings.preferences.CustomPreference
import privacy.CallbackWrapper
import privacy.PreferenceEventListener
import privacy.ShowAboutEvent
import privacy.ShowDebuggingEvent
import privacy.ShowNotificationEvent
import privacy.ShowNotificationProblemEvent
import privacy.ShowSystemNotificationEvent

/**
 * The settings' first page: the current box and changing it, notifications, theme, feedback
 * (its intent opens the feedback screen), about and debugging. Each entry posts the event that the settings activity turns into its page;
 * the entry named by the highlight key blinks once shown.
 */
class SettingsFragment : TitledPreferenceFragment() {

    override val titleText: String
        get() = getString(R.string.settings)

    override fun getAnalyticsTrackingScreenName() = "Einstellungen"

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)

        // With no current box, the title shows the none text and the summary is null.
        findPreference<Preference>(getString(R.string.settings_current_box_key))?.apply {
            val box = RepositoryProvider.getTelbeViaRepository().getCurrent()
            title = box?.name ?: getString(R.string.settings_current_box_none)
            summary = box?.model
        }
        bind(R.string.settings_change_box_key, CallbackWrapper { })
        bind(R.string.settings_notifications_key, ShowNotificationEvent())
        bind(R.string.settings_system_notifications_key, ShowSystemNotificationEvent())
        bind(R.string.settings_notification_problem_key, ShowNotificationProblemEvent())
        bind(R.string.settings_about_key, ShowAboutEvent())
        bind(R.string.settings_debug_key, ShowDebuggingEvent())

        // Only a CustomPreference can blink. An unknown key, a null key or another preference type
        // is skipped without error.
        arguments?.getString(ARG_HIGHLIGHT_KEY)?.let { key ->
            (findPreference<Preference>(key) as? CustomPreference)?.let { preference ->
                preference.setBlinking(true)
                scrollToPreference(preference)
            }
        }
    }

    /**
     * A key missing from the XML makes findPreference return null, so no listener is set and
     * nothing fails.
     */
    private fun bind(keyResId: Int, event: Any) {
        findPreference<Preference>(getString(keyResId))?.onPreferenceClickListener = PreferenceEventListener(event)
    }

    companion object {
        private const val ARG_HIGHLIGHT_KEY = "highlight_preference_key"

        fun newInstance(context: Context, highlightPreferenceKey: String?): SettingsFragment =
            SettingsFragment().apply {
                arguments = Bundle().apply { putString(ARG_HIGHLIGHT_KEY, highlightPreferenceKey) }
            }
    }
}
