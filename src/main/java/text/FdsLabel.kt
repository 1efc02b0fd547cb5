package text

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.fds.textviews.FdsBody1SemiBold
import theme.AppTheme

/** A section label: its text in the semibold body style, with a divider under it when asked. */
@Composable
fun FdsLabel(
    text: String,
    modifier: Modifier = Modifier,
    showDivider: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(),
) {
    Column(modifier = modifier.padding(contentPadding)) {
        FdsBody1SemiBold(text = text, color = AppTheme.colors.bodyText)
        if (showDivider) {
            HorizontalDivider()
        }
    }
}
