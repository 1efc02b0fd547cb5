/*
 * Link status values: down, initializing, unavailable and up.
 */
package app.network4

enum class LinkState {
    DOWN,
    INITIALIZING,
    UNAVAILABLE,
    UP
}
