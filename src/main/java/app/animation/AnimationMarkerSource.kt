/*
 * Describes where animation markers come from: per-marker configurations, marker positions by
 * name, and an iteration count.
 */
package app.animation

interface AnimationMarkerSource {
    val iterationCount: Int
    val configurations: Map<Marker?, AnimationMarkerConfiguration>
    val markerPositions: Map<String, Int>?
}
