/*
 * Distance rating: too close, too far, OK, or UNKNOWN.
 */
package app.network4

enum class DistanceState {
    TOO_CLOSE,
    TOO_FAR,
    OK,
    UNKNOWN,
}
