package validators

import android.content.Context
import app.validation.LengthValidatedField
import app.validation.ValidationState

/**
 * Validates a PLOAM password (the GPON line password a fiber provider hands out): it must not be
 * blank and holds at most [MAX_LENGTH] characters (10 ASCII characters, or 20 hex digits).
 */
class PloamValidator(initialValue: String) : LengthValidatedField(
    maxLength = MAX_LENGTH,
    initialValue = initialValue,
) {
    companion object {
        const val MAX_LENGTH = 20

        /** The localized message for [validationState], or null when it is valid. */
        fun errorMessage(validationState: ValidationState, context: Context): String? =
            getErrorMessage(validationState, context, maxLength = MAX_LENGTH)
    }
}
