/*
 * Holds one auth field's label, optional untyped prefix and suffix, validation parameter and
 * choice list.
 */
package app.auth.model

data class AuthFieldParameter(
    val label: String,
    val prefix: Any? = null,
    val suffix: Any? = null,
    val validationParameter: TextFieldValidationParameter? = TextFieldValidationParameter(),
    val multipleChoiceOptions: List<String>? = null
)
