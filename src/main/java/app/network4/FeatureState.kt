/*
 * Feature status: enabled, disabled, or not available at all.
 */
package app.network4

enum class FeatureState {
    ENABLED,
    DISABLED,
    NOT_AVAILABLE
}
