package app.validation

/**
 * Validated input field backbone
 *
 * Extend this class or one of its subclasses to make your own validated field
 *
 * Validate on demand with [getValidationState]
 *
 * Check for 'valid' state with [isValid]
 *
 ***
 * An extending class must pass [ValidationState] type implementer here
 * @param initialValue - Initial value for the input
 * @property validation - One line method for describing the validity of an input
 * @property isValidDefinition - To allow for other implementations beside VALID / INVALID
 */
abstract class ValidatedField<T, E : ValidationState>(
    initialValue: T,
    private val validation: (T) -> E,
    private val isValidDefinition: (E) -> Boolean = { it == BaseValidationState.VALID } // valid == true
) {

    /** Value to validate */
    private var value = initialValue

    /** Run this input through [validation] */
    private fun runValidation(): E = validation(value)

    /** Get current [ValidationState] */
    fun getValidationState(): E = runValidation()

    /** Test current input for validity based on [isValidDefinition] */
    fun isValid(): Boolean = isValidDefinition(getValidationState())

    /**
     * Set the field's value
     *
     * *Not used for init, check constructor for initialization*
     * @param value - The value to set
     */
    fun setValue(value: T) {
        // Setting a value does not validate it. getValidationState and isValid each run validation
        // again, so both always reflect the latest value.
        this.value = value
    }
}
