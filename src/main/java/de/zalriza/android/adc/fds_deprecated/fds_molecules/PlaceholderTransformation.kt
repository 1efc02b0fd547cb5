/*
 * Shows a fixed placeholder in place of the typed text: filter ignores its input and returns what
 * createPlaceholder builds from the stored text and color.
 */
package de.zalriza.android.adc.fds_deprecated.fds_molecules

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class PlaceholderTransformation(
    private val placeholder: String,
    private val placeholderColor: Color
): VisualTransformation {

    /**
     * Creates a visual-only placeholder [TransformedText].
     */
    override fun filter(text: AnnotatedString): TransformedText {
        return createPlaceholder(placeholder, placeholderColor)
    }

}
