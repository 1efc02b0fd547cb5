package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.ui.text.input.KeyboardType

/**
 * The layout of a provider's start code on the start code step (StartCodeInputStep names it so):
 * how many fields, how many characters each, and the keyboard it is typed on. Vodafone's code
 * (MIC) has 20 digits, 1&1's start code 16 characters; any other provider's code is one field.
 */
enum class DeviceSortUseCaseImpl(
    val numOfInputs: Int,
    val characterPerField: Int,
    val keyboardType: KeyboardType,
) {
    VODAFONE(5, 4, KeyboardType.Number),
    EINS_UND_EINS(4, 4, KeyboardType.Text),
    UNKNOWN(1, 32, KeyboardType.Text),
}
