package de.zalriza.android.adc.timeline

/**
 * The colour of the timeline's refresh spinner.
 */
internal object MeshSetModuleViewModel {
    const val defaultColor = R.color.timeline_accent
}
