package validators

import android.content.Context
import app.validation.LengthValidatedField
import app.validation.ValidationState

/** An area code: digits only (a leading "+" allowed), 2 to 6 of them. */
class AreaCodeValidator(initialValue: String) : LengthValidatedField(
    minLength = MIN_LENGTH,
    maxLength = MAX_LENGTH,
    initialValue = initialValue,
    validator = { digitsOrState(it, MIN_LENGTH, MAX_LENGTH) },
) {
    companion object {
        const val MIN_LENGTH = 2
        const val MAX_LENGTH = 6

        fun getErrorMessage(validationState: ValidationState, context: Context): String? =
            getErrorMessage(validationState, context, MIN_LENGTH, MAX_LENGTH)
    }
}

/** A subscriber number: digits only, 3 to 12 of them. */
class PhoneNumberValidator(initialValue: String) : LengthValidatedField(
    minLength = MIN_LENGTH,
    maxLength = MAX_LENGTH,
    initialValue = initialValue,
    validator = { digitsOrState(it, MIN_LENGTH, MAX_LENGTH) },
) {
    companion object {
        const val MIN_LENGTH = 3
        const val MAX_LENGTH = 12

        fun getErrorMessage(validationState: ValidationState, context: Context): String? =
            getErrorMessage(validationState, context, MIN_LENGTH, MAX_LENGTH)
    }
}

// Length first; text with other characters than digits (after an optional leading "+") counts as
// empty, which asks the user for a number.
private fun digitsOrState(text: String, min: Int, max: Int): LengthValidatedField.Companion.LengthValidationState {
    val state = LengthValidatedField.validateLength(text, min, max, true)
    val digits = text.trim().removePrefix("+")
    return if (state == LengthValidatedField.Companion.LengthValidationState.VALID && !digits.all(Char::isDigit)) {
        LengthValidatedField.Companion.LengthValidationState.EMPTY
    } else {
        state
    }
}
