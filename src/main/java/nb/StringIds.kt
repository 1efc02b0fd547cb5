/*
 * Holds the string ids that the nb code shows under constant names: the outcomes of NFC tag
 * writing and toggling, the switch labels, the safety prompt, a photo-saving progress text and an
 * unknown device label.
 */
package nb

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object StringIds {
    const val NFC_DEVICE_NOT_CONTROLLABLE = R.string.nfc_device_not_controllable
    const val NFC_TOGGLE_FAILURE = R.string.nfc_toggle_failure
    const val NFC_TOGGLE_SUCCESS = R.string.nfc_toggle_success
    const val PROGRESS_SAVING_PHOTO = R.string.progress_saving_photo
    const val SWITCH_OFF_LABEL = R.string.switch_off_label
    const val SWITCH_ON_LABEL = R.string.switch_on_label
    /**
     * The resource behind this constant is switch_safety_message_action, a name that differs from
     * the constant's.
     */
    const val SWITCH_SAFETY_MESSAGE = R.string.switch_safety_message_action
    const val SWITCH_SAFETY_TITLE = R.string.switch_safety_title
    const val TAG_IO_ERROR = R.string.nfc_tag_io_error
    const val TAG_NOT_ENOUGH_SPACE = R.string.nfc_tag_not_enough_space
    const val TAG_NOT_WRITABLE = R.string.nfc_tag_not_writable
    const val TAG_TECH_NOT_SUPPORTED = R.string.nfc_tag_tech_not_supported
    const val UNKNOWN_SMART_HOME = R.string.unknown_smart_home_device
}
