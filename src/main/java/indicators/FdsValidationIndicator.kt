package indicators

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.fds.textviews.FdsBody2Regular
import app.fds.textviews.TextViewUtils
import ui.theme.AvmThemeAccessor

/**
 * The validation message under a text field: shown only while [visible], in the error colour when
 * [isError].
 */
@Composable
fun FdsValidationIndicator(text: String, isError: Boolean, visible: Boolean) {
    if (!visible || text.isEmpty()) return
    FdsBody2Regular(
        text = text,
        modifier = Modifier.padding(start = AvmThemeAccessor.spacings.medium),
        color = if (isError) TextViewUtils.Defaults.errorTextColor() else TextViewUtils.Defaults.defaultTextColor(),
    )
}
