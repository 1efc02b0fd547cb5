package app.haptics

/** Plays a haptic feedback of a given type. */
interface HapticFeedback {
    fun performHaptic(hapticFeedbackType: HapticFeedbackType)
}

/** The distinct values of the haptic feedback types, one each. */
internal object HapticConstants {
    fun confirm() = HapticFeedbackType(1)
    fun contextClick() = HapticFeedbackType(2)
    fun gestureEnd() = HapticFeedbackType(3)
    fun gestureThresholdActivate() = HapticFeedbackType(4)
    fun keyboardTap() = HapticFeedbackType(5)
    fun longPress() = HapticFeedbackType(6)
    fun reject() = HapticFeedbackType(7)
    fun segmentFrequentTick() = HapticFeedbackType(8)
    fun segmentTick() = HapticFeedbackType(9)
    fun textHandleMove() = HapticFeedbackType(10)
    fun toggleOff() = HapticFeedbackType(11)
    fun toggleOn() = HapticFeedbackType(12)
    fun virtualKey() = HapticFeedbackType(13)
}
