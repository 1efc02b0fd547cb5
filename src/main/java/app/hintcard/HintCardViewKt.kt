/*
 * Extension that puts the given string into the hint card's text view.
 */
package app.hintcard

import de.zalriza.android.adc.hintcard.HintCardView

fun HintCardView.setHintText(text: String) {
    viewBinding.hintCardText.setText(text)
}
