/*
 * Carries the selected FilterPreset. Constructing it sends no analytics event.
 */
package app.timeline.events

import de.zalriza.android.adc.timeline.FilterPreset

class FilterPresetSelectedEvent(val filterPreset: FilterPreset) : TimelineEvent()
