package app.validation

import app.patterns.EmailPatterns

/**
 * Validate an input as an email address
 *
 * @see [BaseValidationState]
 * @see [ValidatedField]
 * @see [LengthValidatedField]
 */
open class EmailField(
    initialValue: String,
    validator: (String) -> BaseValidationState = Companion::validation
) : ValidatedField<String, ValidationState>(initialValue, validator) {
    companion object {
        private fun matchesPattern(toValidate: String): Boolean {
            // The blank check short-circuits, so empty or whitespace-only input never reaches the
            // pattern and is always INVALID.
            return toValidate.isNotBlank() && EmailPatterns.email.matcher(toValidate).matches()
        }

        /**
         * @param toValidate - Test for valid email
         * @return Valid state of input
         */
        fun validation(toValidate: String): BaseValidationState = when {
            // Never returns NONE, and the default validity check accepts only VALID.
            matchesPattern(toValidate) -> BaseValidationState.VALID
            else -> BaseValidationState.INVALID
        }
    }
}
