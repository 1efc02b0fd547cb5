package de.zalriza.android.adc.molecules

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.fds.textviews.Body1Text
import app.fds.textviews.FdsH3SemiBold as H3SemiBoldText
import theme.ThemeAccessor

/**
 *
 * Info Title Text
 *
 *
 * @param modifier [Modifier] that can be used to modify or extend some of the characteristics of this component.
 * @param title The main text of the component.
 * @param subtitle An optional subtitle that is hidden when it is null or blank.
 * @param content The composable shown at the end of the title row.
 */
@Composable
fun AvmInfoTitleText(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    content: @Composable () -> Unit = InfoTitleTextSingletons.getLambda1(),
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Row {
            // Weight 1f gives the title all remaining width, so the content keeps its own size at
            // the row's end.
            H3SemiBoldText(
                title,
                Modifier
                    .weight(1f)
                    .padding(end = ThemeAccessor.dimensions.horizontalSpacing)
                    .align(Alignment.CenterVertically),
                false,
            )
            // The content is shifted down by the theme's vertical spacing.
            Column(modifier = Modifier.padding(top = ThemeAccessor.dimensions.verticalSpacing)) {
                content()
            }
        }
        // A subtitle of only whitespace, such as "  ", is skipped like null.
        if (!subtitle.isNullOrBlank()) {
            Body1Text(subtitle)
        }
    }
}

/** [AvmInfoTitleText] under the name that screens call it by. */
@Composable
fun InfoTitleText(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    content: @Composable () -> Unit = InfoTitleTextSingletons.getLambda1(),
) = AvmInfoTitleText(modifier, title, subtitle, content)
