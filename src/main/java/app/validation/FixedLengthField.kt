package app.validation

/** Only allow for input that is of fixed length */
open class FixedLengthField(specificLength: Int, initialValue: String) : LengthValidatedField(
    specificLength, specificLength, true, initialValue
)
