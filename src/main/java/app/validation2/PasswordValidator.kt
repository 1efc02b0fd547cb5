/*
 * Rates a Wi-Fi key text as a PasswordStrength, which ValidatedField uses as the field's state.
 * Through GRADED, that state is also the validity test: only BAD to STRONG count as valid.
 * getDescription gives the error text for the three failing states.
 */
package app.validation2

import android.content.Context
import app.validation.ValidatedField
import app.validation.ValidationState
import de.zalriza.android.one.pelririo.R

/**
 * Validates a Wi-Fi (WPA) network key: 8 to 63 printable ASCII characters. A valid key is graded
 * from BAD to STRONG by its length and the kinds of characters it mixes.
 */
class PasswordValidator(initialValue: String) : ValidatedField<String, PasswordValidator.Companion.PasswordStrength>(
    initialValue,
    { rate(it) },
    isValidDefinition = { it in GRADED },
) {
    companion object {
        const val MIN_LENGTH = 8
        const val MAX_LENGTH = 63

        enum class PasswordStrength : ValidationState {
            NONE,
            INVALID,
            TOO_SHORT,
            TOO_LONG,
            BAD,
            MEDIUM,
            GOOD,
            STRONG,
        }

        private val GRADED = setOf(PasswordStrength.BAD, PasswordStrength.MEDIUM, PasswordStrength.GOOD, PasswordStrength.STRONG)

        /**
         * The checks run in order and the first failure wins: a 5-character key containing é is
         * INVALID, not TOO_SHORT, and the empty key is TOO_SHORT. NONE is never returned here.
         */
        fun rate(password: String): PasswordStrength {
            if (password.any { it.code !in 0x20..0x7e }) return PasswordStrength.INVALID
            if (password.length < MIN_LENGTH) return PasswordStrength.TOO_SHORT
            if (password.length > MAX_LENGTH) return PasswordStrength.TOO_LONG
            val kinds = listOf(
                password.any { it.isLowerCase() },
                password.any { it.isUpperCase() },
                password.any { it.isDigit() },
                password.any { !it.isLetterOrDigit() },
            ).count { it }
            // The score is the number of character kinds (1 to 4 for any key that got this far)
            // plus one point each at 12 and 16 characters. For example, abcdefgh scores 1 (BAD),
            // Abcdefgh12! scores 4 (GOOD), and Abcdefgh12!x scores 5 (STRONG).
            val score = kinds + (if (password.length >= 12) 1 else 0) + (if (password.length >= 16) 1 else 0)
            return when {
                score <= 2 -> PasswordStrength.BAD
                score == 3 -> PasswordStrength.MEDIUM
                score == 4 -> PasswordStrength.GOOD
                else -> PasswordStrength.STRONG
            }
        }

        /** The text shown under the field for a state without strength bars. */
        fun getDescription(strength: PasswordStrength, context: Context): String = when (strength) {
            PasswordStrength.INVALID -> context.getString(R.string.text_password_invalid_characters)
            PasswordStrength.TOO_SHORT -> context.getString(R.string.text_password_too_short, MIN_LENGTH)
            PasswordStrength.TOO_LONG -> context.getString(R.string.text_password_too_long, MAX_LENGTH)
            else -> ""
        }
    }
}
