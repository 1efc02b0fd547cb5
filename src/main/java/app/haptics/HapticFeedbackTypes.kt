/*
 * Wraps a haptic feedback kind as an Int in an inline value class, so it has no allocation cost in
 * most uses, and equality compares the wrapped Int.
 */
package app.haptics

@JvmInline
value class HapticFeedbackType(val value: Int) {
    /**
     * Each factory returns the value supplied by HapticConstants; callers such as
     * ViewHapticFeedback compare against these results rather than raw numbers.
     */
    companion object {
        fun confirm(): HapticFeedbackType = HapticConstants.confirm()
        fun contextClick(): HapticFeedbackType = HapticConstants.contextClick()
        fun gestureEnd(): HapticFeedbackType = HapticConstants.gestureEnd()
        fun gestureThresholdActivate(): HapticFeedbackType = HapticConstants.gestureThresholdActivate()
        fun keyboardTap(): HapticFeedbackType = HapticConstants.keyboardTap()
        fun longPress(): HapticFeedbackType = HapticConstants.longPress()
        fun reject(): HapticFeedbackType = HapticConstants.reject()
        fun segmentFrequentTick(): HapticFeedbackType = HapticConstants.segmentFrequentTick()
        fun segmentTick(): HapticFeedbackType = HapticConstants.segmentTick()
        fun textHandleMove(): HapticFeedbackType = HapticConstants.textHandleMove()
        fun toggleOff(): HapticFeedbackType = HapticConstants.toggleOff()
        fun toggleOn(): HapticFeedbackType = HapticConstants.toggleOn()
        fun virtualKey(): HapticFeedbackType = HapticConstants.virtualKey()
    }
}
