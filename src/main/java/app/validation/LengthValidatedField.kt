package app.validation

import android.content.Context
import app.validation.LengthValidatedField.Companion.LengthValidationState

/**
 * Validates an input based on length
 *
 * @see [ValidatedField]
 * @see [EmailField]
 */
open class LengthValidatedField(
    minLength: Int? = null,
    maxLength: Int? = null,
    isInclusive: Boolean = true,
    initialValue: String,
    validator: (String) -> LengthValidationState = { toValidate ->
        validateLength(toValidate, minLength, maxLength, isInclusive)
    },
    isValidDefinition: (LengthValidationState) -> Boolean = { it == LengthValidationState.VALID }
) : ValidatedField<String, LengthValidationState>(
    initialValue,
    validator,
    isValidDefinition = isValidDefinition
) {
    companion object {
        /**
         * Validation state for an input length validation
         *
         * @see [ValidationState]
         */
        enum class LengthValidationState : ValidationState {
            NONE,
            VALID,
            EMPTY,
            TOO_SHORT,
            TOO_LONG;
        }

        /**
         * Get a localized error message for the current validation state
         *
         * @param validationState - Validation state on instance
         * @param context - used for localized strings
         * @param minLength - Minimum length shown in the message
         * @param maxLength - Maximum length shown in the message
         */
        fun getErrorMessage(
            validationState: ValidationState,
            context: Context,
            minLength: Int? = null,
            maxLength: Int? = null
        ): String? {
            // Callers must pass a LengthValidationState; any other ValidationState makes this cast
            // throw ClassCastException.
            return when (validationState as LengthValidationState) {
                LengthValidationState.EMPTY -> context.getString(ValidationStrings.empty)
                LengthValidationState.TOO_SHORT -> context.getString(
                    ValidationStrings.tooShort, minLength
                )
                LengthValidationState.TOO_LONG -> context.getString(
                    ValidationStrings.tooLong, maxLength
                )
                else -> null
            }
        }

        /**
         * Gets the length of the string with surrounding whitespace trimmed
         */
        private fun String.getLength(): Int = trim().length

        /**
         * Tests if an input is within length restrictions
         *
         * @param toValidate - Instance value
         * @param minLength - Mininum length for this instance value
         * @param maxLength - Maximum length for this instance value
         * @param isInclusive - Whether checks for length should be inclusive or not
         */
        fun validateLength(
            toValidate: String,
            minLength: Int?,
            maxLength: Int?,
            isInclusive: Boolean
        ): LengthValidationState {
            return when {
                // Blank input is checked first, so whitespace-only text is EMPTY even with no
                // limits or a minimum of 0.
                toValidate.isBlank() -> LengthValidationState.EMPTY

                // With both limits set, both are checked. With only one set, only that one
                // applies, and with neither, any non-blank text is VALID.
                minLength != null && maxLength != null -> checkLengthRange(
                    toValidate, minLength, maxLength, isInclusive
                )

                minLength != null -> checkMinLength(toValidate, minLength, isInclusive)

                maxLength != null -> checkMaxLength(toValidate, maxLength, isInclusive)

                // No min / max length restrictions
                else -> LengthValidationState.VALID
            }
        }

        /**
         * If allowing for a range of acceptable vals, this both checks first, then returns
         * a validation state if a failure occurs or if it succeeds
         *
         * @param toValidate - The input val to test
         * @param minLength - Minimum length for this test's context
         * @param maxLength - Maximum length for this test's context
         * @param isInclusive - Whether comparator is inclusive or not
         */
        private fun checkLengthRange(
            toValidate: String,
            minLength: Int,
            maxLength: Int,
            isInclusive: Boolean
        ): LengthValidationState {

            // The minimum is checked first, so if both checks fail the minimum wins. With min 5,
            // max 3 and "abcd" (4 characters), both fail and the result is TOO_SHORT.
            val minResult = checkMinLength(
                toValidate, minLength, isInclusive
            )

            val maxResult = checkMaxLength(
                toValidate, maxLength, isInclusive
            )

            val valid = LengthValidationState.VALID

            return when {
                minResult != valid -> minResult
                maxResult != valid -> maxResult
                else -> valid
            }
        }

        /**
         * Checks whether the user input is shorter than a set maximum length
         *
         * @param toValidate - The input val to test
         * @param maxLength - The max length for this input val
         * @param isInclusive - Whether comparator is inclusive or not
         */
        private fun checkMaxLength(
            toValidate: String,
            maxLength: Int,
            isInclusive: Boolean
        ): LengthValidationState {
            // The length is counted after trimming, so "  ab  " counts as 2.
            val length = toValidate.getLength()

            return when {
                isInclusive -> {
                    when {
                        // Inclusive means the maximum itself is allowed: with max 10, a length of
                        // 10 is VALID.
                        length > maxLength -> LengthValidationState.TOO_LONG
                        else -> LengthValidationState.VALID
                    }
                }
                else -> {
                    when {
                        // Exclusive means the maximum itself is rejected: with max 10, a length of
                        // 10 is TOO_LONG.
                        length >= maxLength -> LengthValidationState.TOO_LONG
                        else -> LengthValidationState.VALID
                    }
                }
            }
        }

        /**
         * Checks whether the user input is shorter than a set minimum length
         *
         * @param toValidate - The input val to test
         * @param minLength - The min length for this input val
         * @param isInclusive - Whether comparator is inclusive or not
         */
        private fun checkMinLength(
            toValidate: String,
            minLength: Int,
            isInclusive: Boolean
        ): LengthValidationState {
            val length = toValidate.getLength()

            return when {
                isInclusive -> {
                    when {
                        // Inclusive means the minimum itself is allowed: with min 3, "abc" is
                        // VALID.
                        length < minLength -> LengthValidationState.TOO_SHORT
                        else -> LengthValidationState.VALID
                    }
                }
                else -> {
                    when {
                        // Exclusive means the minimum itself is rejected: with min 3, "abc" is
                        // TOO_SHORT and 4 characters are needed.
                        length <= minLength -> LengthValidationState.TOO_SHORT
                        else -> LengthValidationState.VALID
                    }
                }
            }
        }
    }
}
