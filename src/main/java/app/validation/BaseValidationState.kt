/*
 * Basic validation states; ValidatedField's default validity check accepts only VALID.
 */
package app.validation

enum class BaseValidationState : ValidationState {
    NONE,
    VALID,
    INVALID
}
