package de.zalriza.android.one.pelririo.views

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import ui.theme.AvmThemeAccessor

/**
 * A connection drawn as a line (or a main and a sub line) that ends at the device icon
 * [statusIconRes], in the style and colour of [lineDesignPair]. An optional logo stands at the
 * line's left end; [content] (for example a [ConnectionTechnologyIcon]) sits on the line's middle.
 */
@Composable
fun ConnectionStateView(
    @DrawableRes statusIconRes: Int,
    lineDesignPair: LineDesignPair,
    modifier: Modifier = Modifier,
    @DrawableRes toLeftSideLogoId: Int? = null,
    content: @Composable () -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = AvmThemeAccessor.spacings.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (toLeftSideLogoId != null) {
            Image(painterResource(toLeftSideLogoId), contentDescription = null, modifier = Modifier.size(48.dp))
        }
        Box(
            modifier = Modifier
                .weight(1f)
                .height(48.dp),
            contentAlignment = Alignment.Center,
        ) {
            Canvas(modifier = Modifier.matchParentSize()) {
                val lines = listOfNotNull(lineDesignPair.mainLineDesign, lineDesignPair.subLineDesign)
                val gap = 6.dp.toPx()
                lines.forEachIndexed { index, line ->
                    val y = size.height / 2 + (index - (lines.size - 1) / 2f) * gap
                    drawLine(
                        color = line.color,
                        start = Offset(0f, y),
                        end = Offset(size.width, y),
                        strokeWidth = 3.dp.toPx(),
                        pathEffect = if (line.style == ConnectionLineDesign.LineStyle.DOTTED) {
                            PathEffect.dashPathEffect(floatArrayOf(3.dp.toPx(), 6.dp.toPx()))
                        } else {
                            null
                        },
                    )
                }
            }
            content()
        }
        Image(painterResource(statusIconRes), contentDescription = null, modifier = Modifier.size(64.dp))
    }
}

/** The icon of a connection medium (mobile, cable, fiber, ONT), set on a connection line. */
@Composable
fun ConnectionTechnologyIcon(medium: ConnectionMedium, modifier: Modifier = Modifier) {
    Image(
        painterResource(medium.iconRes),
        contentDescription = null,
        modifier = modifier
            .size(32.dp),
    )
}
