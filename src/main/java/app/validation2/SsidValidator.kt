/*
 * Maps a Wi-Fi name to an SsidState, which ValidatedField uses as its state; the field is valid
 * only for VALID. getDescription turns the error states into texts.
 */
package app.validation2

import android.content.Context
import app.validation.ValidatedField
import app.validation.ValidationState
import de.zalriza.android.one.pelririo.R

/** Validates a Wi-Fi network name (SSID): 1 to 32 bytes in UTF-8, no control characters. */
class SsidValidator(initialValue: String) : ValidatedField<String, SsidValidator.Companion.SsidState>(
    initialValue,
    { check(it) },
    isValidDefinition = { it == SsidState.VALID },
) {
    companion object {
        const val MAX_BYTES = 32

        enum class SsidState : ValidationState {
            VALID,
            EMPTY,
            TOO_LONG,
            INVALID,
        }

        /**
         * The first match wins, so a whitespace-only name counts as EMPTY. Length is measured in
         * UTF-8 bytes: 17 times ä (2 bytes each, 34 in all) is TOO_LONG, while 32 ASCII letters
         * pass. A name that is too long and also holds control characters reports TOO_LONG.
         */
        fun check(ssid: String): SsidState = when {
            ssid.isBlank() -> SsidState.EMPTY
            ssid.toByteArray(Charsets.UTF_8).size > MAX_BYTES -> SsidState.TOO_LONG
            ssid.any { it.isISOControl() } -> SsidState.INVALID
            else -> SsidState.VALID
        }

        /** The error text for a state, null for a valid name. */
        fun getDescription(state: ValidationState, context: Context): String? = when (state) {
            SsidState.EMPTY -> context.getString(R.string.text_ssid_empty)
            SsidState.TOO_LONG -> context.getString(R.string.text_ssid_too_long, MAX_BYTES)
            SsidState.INVALID -> context.getString(R.string.text_ssid_invalid_characters)
            else -> null
        }
    }
}
