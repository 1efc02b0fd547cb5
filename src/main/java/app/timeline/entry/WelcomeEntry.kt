/*
 * Defines the welcome timeline entry, which holds two remote-access flags.
 */
package app.timeline.entry

import de.zalriza.android.adc.timeline.TimelineEntryTypes

data class WelcomeEntry(
	val isRemoteAccessEnabled: Boolean,
	val isAccessibleFromRemote: Boolean
) : TimelineEntry() {
	override val viewType: Int = TimelineEntryTypes.WELCOME
}
