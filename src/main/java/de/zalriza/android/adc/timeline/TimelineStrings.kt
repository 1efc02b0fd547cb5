package de.zalriza.android.adc.timeline

/**
 * The texts of the contact-permission dialog.
 */
object TimelineStrings {
    const val readContactsTitle = R.string.read_contact_title
    const val readContactsMessage = R.string.read_contact_message
    const val readContactsAllow = R.string.timeline_contact_permission_button
}
