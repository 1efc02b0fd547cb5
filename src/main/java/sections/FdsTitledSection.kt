/*
 * Stacks a body-2 text above the caller's optional content in one column. The caller's modifier
 * goes on that column, and if trailingContent is omitted only the text is shown.
 */
package sections

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.fds.textviews.FdsBody2Regular

/** A section: its [text] in body 2, then [trailingContent] below it. */
@Composable
fun FdsTitledSection(
    text: String,
    modifier: Modifier = Modifier,
    trailingContent: @Composable ColumnScope.() -> Unit = {},
) {
    Column(modifier = modifier) {
        FdsBody2Regular(text = text)
        trailingContent()
    }
}
