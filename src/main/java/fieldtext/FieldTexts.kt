package fieldtext

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.fds.textviews.FdsBody2Regular
import app.fds.textviews.TextViewUtils

/**
 * The line under a text field: [text] while [visible], in the error colour while [isError]. An
 * empty text draws nothing.
 */
@Composable
fun FieldSupportingText(text: String, visible: Boolean, isError: Boolean) {
    if (visible && text.isNotEmpty()) {
        FdsBody2Regular(
            text = text,
            padding = PaddingValues(0.dp),
            color = if (isError) {
                TextViewUtils.Defaults.errorTextColor()
            } else {
                TextViewUtils.Defaults.subTextColor()
            },
        )
    }
}

/** A hint below a field, such as the attempts left: [text] in the sub-text colour. */
@Composable
fun FieldHintText(modifier: Modifier = Modifier, text: String) {
    FdsBody2Regular(text = text, modifier = modifier, padding = PaddingValues(0.dp))
}
