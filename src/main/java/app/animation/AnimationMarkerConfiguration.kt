package app.animation

/**
 * Configures playback of a specific [Marker].
 *
 * @param iterations The number of times the marker should be played – [Int.MAX_VALUE] implies infinite repetition.
 * @param resumeAnimationWithNextMarker Whether the animation should be resumed with the next marker.
 * @param speed The speed of animation. Defaults to 1.
 * @param onIteration Callback that receives an iteration count.
 */
data class AnimationMarkerConfiguration(
    val iterations: Int? = 1,
    val resumeAnimationWithNextMarker: Boolean = false,
    val speed: Float = 1f,
    val onIteration: (iteration: Int) -> Unit = {},
) {
    // Only exactly Int.MAX_VALUE counts as infinite; null or any other count does not.
    val isInfinite = iterations == Int.MAX_VALUE
}
