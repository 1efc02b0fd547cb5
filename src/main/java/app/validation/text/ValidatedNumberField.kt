/*
 * Builds a text field whose value must parse as a number. By default each input goes through
 * validate with the field's range and sign flag, and only a VALID result counts as valid. The
 * companion holds the result enum, the checks themselves and a mapping from a result to a
 * localized error message with the range bound filled in.
 */
package app.validation.text

import android.content.Context
import app.validation.ValidatedField
import app.validation.ValidationState as ValidationState2
import kotlin.ranges.ClosedRange as DoubleRange

/**
 * Note: In Kotlin the `Companion` keyword is important to register correctly the Field to Java.
 */
class ValidatedNumberField(
    initialValue: String,
    validRange: DoubleRange<Double>? = null,
    canBeNegative: Boolean = true,
    validator: ((String) -> ValidationState2) = { input ->
        validateTextInput(
            validRange,
            canBeNegative,
            input
        )
    },
    isValidDefinition: (ValidationState2) -> Boolean = { validation: ValidationState2 ->
        isValidResult(
            validation
        )
    }
) : ValidatedField<String, ValidationState2>(
    initialValue,
    validator,
    isValidDefinition
) {
    companion object NumberValidator {
        /**
         * NONE is never produced by validate, but getErrorMessage still maps it to the
         * number-required message.
         */
        enum class ValidationResult
            : ValidationState2 { NONE, VALID, NEGATIVE, EMPTY, NOT_NUMBER, TOO_BIG, TOO_SMALL }

        /**
         * Returns null for VALID and for any state that is not one of the listed results. Bounds
         * are truncated by toInt, so a max of 99.9 is shown as 99, and without a range the format
         * argument is null.
         */
        fun getErrorMessage(context: Context, state: ValidationState2, validRange: DoubleRange<Double>?): String? {
            return when (state) {
                ValidationResult.NONE -> context.getString(R.string.validation_number_required)
                ValidationResult.EMPTY -> context.getString(R.string.validation_number_required)
                ValidationResult.NOT_NUMBER -> context.getString(R.string.dectcom_edit_phone_number_wrongformat)
                // NEGATIVE shares the too-low text and shows the range start rather than zero.
                ValidationResult.NEGATIVE -> context.getString(
                    R.string.validation_number_too_low,
                    validRange?.start?.toInt()
                )

                ValidationResult.TOO_BIG -> context.getString(
                    R.string.validation_number_too_big,
                    validRange?.endInclusive?.toInt()
                )

                ValidationResult.TOO_SMALL -> context.getString(
                    R.string.validation_number_too_low,
                    validRange?.start?.toInt()
                )

                else -> null
            }
        }

        /**
         * Validate [toValidate] string with the rules in [validRange] and [canBeNegative].
         */
        fun validate(
            toValidate: String,
            validRange: DoubleRange<Double>? = null,
            canBeNegative: Boolean = true
        ): ValidationResult {
            // Blank covers whitespace-only input, so "  " yields EMPTY rather than NOT_NUMBER.
            if (toValidate.isBlank()) {
                return ValidationResult.EMPTY
            }

            return toValidate.toDoubleOrNull()
                ?.let { number ->
                    val isTooSmall = validRange?.start?.let { min -> number < min } ?: false
                    val isTooBig = validRange?.endInclusive?.let { max -> number > max } ?: false
                    val isNegative = !canBeNegative && toValidate.toDouble() < 0f

                    // The order sets priority. With range 0..100 and canBeNegative false, "-5"
                    // reports TOO_SMALL rather than NEGATIVE, and "150" reports TOO_BIG.
                    when {
                        isTooSmall -> ValidationResult.TOO_SMALL
                        isTooBig -> ValidationResult.TOO_BIG
                        isNegative -> ValidationResult.NEGATIVE
                        else -> ValidationResult.VALID
                    }
                }
                ?: ValidationResult.NOT_NUMBER
        }

        private fun isValidResult(validationResult: ValidationState2): Boolean =
            validationResult == ValidationResult.VALID

        /**
         * Puts the input last so the constructor's default validator can close over the range and
         * sign flag and pass only the input.
         */
        private fun validateTextInput(
            validRange: DoubleRange<Double>?,
            canBeNegative: Boolean,
            input: String
        ) =
            validate(input, validRange, canBeNegative)

        const val MAX_LENGTH = 8
    }
}
