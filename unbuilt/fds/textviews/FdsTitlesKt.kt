package fds.textviews

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.X0_2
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
 * Parameter order matches caption: modifier is first, so text has to be passed by name or after a
 * modifier.
 */
@e_2
@Composable
@SuppressLint("ComposeParameterOrder")
fun h2SemiBold(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: j_2 = j_2.b.d(),
    color: Color = defaultTextColor(),
    overflow: v_2 = v_2.a.a(),
    maxLines: Int = Int.MAX_VALUE
) {
    // Text receives filledModifier instead of the caller's modifier, unlike the body and caption
    // views.
    applyTheme {
        // Stretches the given modifier with a full fill fraction
        val filledModifier =
            X0_2.h(modifier, 0.0f, 1, null)
        val style =
            AppTheme.typography
                .h2SemiBold

        Text(
            text = text,
            modifier = filledModifier,
            color = color,
            style = style,
            overflow = overflow,
            maxLines = maxLines,
            textAlign = textAlign
        )
    }
}
