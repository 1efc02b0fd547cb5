package de.zalriza.android.adc.timeline

/**
 * The timeline's texts and art for its contact-permission card and its filter presets, under the
 * names the timeline's configuration gives them.
 */
internal object FtpClient {
    const val contactPermissionTitle = R.string.timeline_contact_permission_title
    const val contactPermissionMessage = R.string.timeline_contact_permission_message
    const val contactPermissionButton = R.string.timeline_contact_permission_button
    const val contactPermissionImage = R.drawable.timeline_contact_permission
    const val callsFilterTitle = R.string.timeline_filter_calls
    const val faxFilterTitle = R.string.timeline_filter_fax
    const val tamFilterTitle = R.string.timeline_filter_tam
    const val nasUploadFilterTitle = R.string.timeline_filter_nas_upload
    const val smartHomeFilterTitle = R.string.timeline_filter_smart_home
}
