/*
 * Drawable ids as compile-time constants, one per filter preset, named like the preset titles in
 * FtpClient.
 */
package de.zalriza.android.adc.timeline

/**
 * The icons of the timeline's filter presets.
 */
internal object Icons {
    const val calls = R.drawable.timeline_filter_calls
    const val fax = R.drawable.timeline_filter_fax
    const val tam = R.drawable.timeline_filter_tam
    const val nasUpload = R.drawable.timeline_filter_nas_upload
    const val smartHome = R.drawable.timeline_filter_smart_home
}
