package app.validation

/** The messages LengthValidatedField shows for an empty, too short or too long input. */
object ValidationStrings {
    val empty = R.string.validation_length_empty
    val tooShort = R.string.validation_length_too_short
    val tooLong = R.string.validation_length_too_long
}
