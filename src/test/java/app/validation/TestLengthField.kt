package app.validation

/** A field valid from three characters on, to drive the validation of text fields in tests. */
class TestLengthField : ValidatedField<String, ValidationState>(
    "",
    { if (it.length >= 3) BaseValidationState.VALID else BaseValidationState.INVALID },
)
