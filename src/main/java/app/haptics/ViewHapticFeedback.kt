/*
 * Plays haptic feedback on a single Android view by translating a HapticFeedbackType into the
 * matching androidx compat constant and handing it to ViewCompat.
 */
package app.haptics

import android.view.View
import androidx.core.view.HapticFeedbackConstantsCompat
import androidx.core.view.ViewCompat

class ViewHapticFeedback(private val view: View): HapticFeedback {
    override fun performHaptic(hapticFeedbackType: HapticFeedbackType) {
        // The branches are tried in order and the first equal value wins; any type not listed maps
        // to NO_HAPTICS, so nothing is felt.
        val hapticType = when {
            hapticFeedbackType == HapticFeedbackType.confirm() -> HapticFeedbackConstantsCompat.CONFIRM
            hapticFeedbackType == HapticFeedbackType.contextClick() -> HapticFeedbackConstantsCompat.CONTEXT_CLICK
            hapticFeedbackType == HapticFeedbackType.gestureEnd() -> HapticFeedbackConstantsCompat.GESTURE_END
            hapticFeedbackType == HapticFeedbackType.gestureThresholdActivate() -> HapticFeedbackConstantsCompat.GESTURE_THRESHOLD_ACTIVATE
            hapticFeedbackType == HapticFeedbackType.keyboardTap() -> HapticFeedbackConstantsCompat.KEYBOARD_TAP
            hapticFeedbackType == HapticFeedbackType.longPress() -> HapticFeedbackConstantsCompat.LONG_PRESS
            hapticFeedbackType == HapticFeedbackType.reject() -> HapticFeedbackConstantsCompat.REJECT
            hapticFeedbackType == HapticFeedbackType.segmentFrequentTick() -> HapticFeedbackConstantsCompat.SEGMENT_FREQUENT_TICK
            hapticFeedbackType == HapticFeedbackType.segmentTick() -> HapticFeedbackConstantsCompat.SEGMENT_TICK
            hapticFeedbackType == HapticFeedbackType.textHandleMove() -> HapticFeedbackConstantsCompat.TEXT_HANDLE_MOVE
            hapticFeedbackType == HapticFeedbackType.toggleOff() -> HapticFeedbackConstantsCompat.TOGGLE_OFF
            hapticFeedbackType == HapticFeedbackType.toggleOn() -> HapticFeedbackConstantsCompat.TOGGLE_ON
            hapticFeedbackType == HapticFeedbackType.virtualKey() -> HapticFeedbackConstantsCompat.VIRTUAL_KEY
            else -> HapticFeedbackConstantsCompat.NO_HAPTICS
        }
        // Going through ViewCompat rather than the view itself lets the compat library adapt the
        // constant to the running API level.
        ViewCompat.performHapticFeedback(view, hapticType)
    }
}
