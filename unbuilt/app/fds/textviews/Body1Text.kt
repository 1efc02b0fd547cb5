package app.fds.textviews

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import ui.theme.ThemeAccessor

/**
 * The default padding adds the same vertical spacing above and below. It differs from the Body2
 * variants, which use separate top and bottom body spacings.
 */
@Composable
fun FdsBody1Regular(
    text: String,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(vertical = TextViewDefaults.defaultSpacing()),
    textAlign: TextAlign = TextViewDefaults.Themed.defaultTextAlign(),
    color: Color = TextViewDefaults.Themed.defaultTextColor(),
    overflow: TextOverflow = TextViewDefaults.Themed.defaultOverflow(),
    maxLines: Int = TextViewDefaults.Themed.defaultMaxLines(),
) {
    // The padding is chained after the caller's modifier, so it sits inside any size, background
    // or click area the caller set.
    Text(
        text = text,
        modifier = modifier.padding(padding),
        color = color,
        style = ThemeAccessor.typography.body1Regular(),
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * This matches FdsBody1Regular except for the semibold typography style. Keep their defaults in
 * step.
 */
@Composable
fun FdsBody1SemiBold(
    text: String,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(vertical = TextViewDefaults.defaultSpacing()),
    textAlign: TextAlign = TextViewDefaults.Themed.defaultTextAlign(),
    color: Color = TextViewDefaults.Themed.defaultTextColor(),
    overflow: TextOverflow = TextViewDefaults.Themed.defaultOverflow(),
    maxLines: Int = TextViewDefaults.Themed.defaultMaxLines(),
) {
    Text(
        text = text,
        modifier = modifier.padding(padding),
        color = color,
        style = ThemeAccessor.typography.body1SemiBold(),
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}
