package app.auth.model

import app.validation.LengthValidatedField
import app.validation.ValidatedField
import app.validation.ValidationState as ValidationState2

/**
 * A class representing the parameters for validating a text field.
 *
 * @property validationProvider An optional provider for obtaining a `ValidatedField` instance.
 * @property validMinMaxLength A pair representing the minimum and maximum valid length of the text field.
 */
data class TextFieldValidationParameter(
        val validationProvider: () -> ValidatedField<String, out ValidationState2> = { LengthValidatedField(initialValue = "") },
        val  validMinMaxLength: Pair<Int?, Int?>? = null
)
