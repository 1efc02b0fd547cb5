package privacy

import androidx.preference.Preference
import de.zalriza.android.branolia.core.domain.events.EventBusHolder

/**
 * Preference listener class that sends events when preference is clicked
 */
class PreferenceEventListener(private val event: Any) : Preference.OnPreferenceClickListener {
    /**
     * The same event instance is posted on every click. Returning true marks the click as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        EventBusHolder.eventBus.post(event)
        return true
    }
}
