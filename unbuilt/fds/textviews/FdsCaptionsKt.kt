package fds.textviews

import android.annotation.SuppressLint
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import colors.defaultTextColor
import p1.j_2
import p1.v_2
import ui.theme.AppTheme
import ui.theme.applyTheme
import ve.e_2

/**
 * Modifier comes before the required text, which is why the lint rule is suppressed; callers must
 * pass text by name or give a modifier first.
 */
@e_2
@Composable
@SuppressLint("ComposeParameterOrder")
fun caption(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: j_2 = j_2.b.d(),
    color: Color = defaultTextColor(),
    overflow: v_2 = v_2.a.a(),
    maxLines: Int = Int.MAX_VALUE
) {
    applyTheme {
        val style = AppTheme.typography.caption

        Text(
            text = text,
            modifier = modifier,
            color = color,
            style = style,
            overflow = overflow,
            maxLines = maxLines,
            textAlign = textAlign
        )
    }
}
