/*
 * Inline Int wrapper with two named values, TOUCH and KEYBOARD, whose toString gives readable
 * names.
 */
package app.input

@JvmInline
value class InputType private constructor(private val value: Int) {

    override fun toString(): String = when (this) {
        TOUCH -> "Touch"
        KEYBOARD -> "Keyboard"
        else -> "Error"
    }

    companion object {
        val TOUCH = InputType(1)
        val KEYBOARD = InputType(2)
    }
}
