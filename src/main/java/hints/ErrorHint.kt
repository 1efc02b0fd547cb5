package hints

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ui.theme.AvmThemeAccessor

/**
 * The hint under an input field: [text] in the error colour when [isError] (else in the secondary
 * text colour), shown only while [isVisible].
 */
@Composable
fun ErrorHint(text: String, isError: Boolean, isVisible: Boolean) {
    if (isVisible) {
        Text(
            text = text,
            color = if (isError) AvmThemeAccessor.colors.error else AvmThemeAccessor.colors.textSecondary,
            style = AvmThemeAccessor.typography.captionRegular,
        )
    }
}

/** An informational line ([text], secondary colour) placed by [modifier]. */
@Composable
fun InfoText(modifier: Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier.padding(vertical = AvmThemeAccessor.spacings.xs),
        color = AvmThemeAccessor.colors.textSecondary,
        style = AvmThemeAccessor.typography.body2Regular,
    )
}
