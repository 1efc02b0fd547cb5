/*
 * There are three states: on, off, and indeterminate for values that are neither.
 */
package app.tristate

enum class TriState {
    On,
    Off,
    Indeterminate,
}
