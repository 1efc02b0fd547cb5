/*
 * Holds the plural resource id for the NAS upload status text.
 */
package de.zalriza.android.adc.timeline

object TimelinePlurals {
    const val tl_nas_upload_status = R.plurals.tl_nas_upload_status
}
