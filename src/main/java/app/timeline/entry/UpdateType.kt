/*
 * Distinguishes a DEFAULT update from a BOX_UPDATE, the only two values.
 */
package app.timeline.entry

enum class UpdateType {
    DEFAULT, BOX_UPDATE
}
