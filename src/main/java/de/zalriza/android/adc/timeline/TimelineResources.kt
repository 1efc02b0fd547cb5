/*
 * Compile-time drawable and layout ids, under the names the timeline's code uses for them.
 */
package de.zalriza.android.adc.timeline

/**
 * The art and the card layout of the timeline's items.
 */
object TimelineResources {
    /**
     * This is the same layout id as TimelineEntryTypes.UPDATE_OR_CALL, TAM and ENTRY, so every
     * card kind inflates one layout.
     */
    const val timeline_item_thin = R.layout.timeline_item_card
    const val setup_aide = R.drawable.tl_ic_setup_aide
    /**
     * The file icons come in pairs per file type (audio, image, text, unknown, video): a plain
     * drawable and a _multiple variant.
     */
    const val ic_audio_file = R.drawable.tl_ic_audio_file
    const val ic_audio_file_multiple = R.drawable.tl_ic_audio_file_multiple
    /**
     * The call icons are incoming, missed, outgoing, rejected, and unspecified.
     */
    const val ic_call_incoming = R.drawable.tl_ic_call_incoming
    const val ic_call_missed = R.drawable.tl_ic_call_missed
    const val ic_call_outgoing = R.drawable.tl_ic_call_outgoing
    const val ic_call_rejected = R.drawable.tl_ic_call_rejected
    const val ic_call_unspecified = R.drawable.tl_ic_call_unspecified
    const val ic_default_avatar = R.drawable.tl_ic_default_avatar
    const val ic_image_file = R.drawable.tl_ic_image_file
    const val ic_image_file_multiple = R.drawable.tl_ic_image_file_multiple
    const val ic_message_incoming = R.drawable.tl_ic_message_incoming
    const val ic_message_outgoing = R.drawable.tl_ic_message_outgoing
    const val ic_random = R.drawable.tl_ic_random
    const val ic_text_file = R.drawable.tl_ic_text_file
    const val ic_text_file_multiple = R.drawable.tl_ic_text_file_multiple
    const val ic_unknown_file = R.drawable.tl_ic_unknown_file
    const val ic_unknown_file_multiple = R.drawable.tl_ic_unknown_file_multiple
    const val ic_video_file = R.drawable.tl_ic_video_file
    const val ic_video_file_multiple = R.drawable.tl_ic_video_file_multiple
}
