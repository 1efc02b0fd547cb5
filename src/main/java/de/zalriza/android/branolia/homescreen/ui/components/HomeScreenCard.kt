/*
 * Draws a clickable home screen card with a header and caller-supplied content below it.
 * HomeScreenCard takes its paddings from the compact window size class and its colors from the
 * TileState. It then picks one of two header layouts. In portrait on a compact window with a font
 * scale of at least 1.5, the label and the icon lambda stack in a column; otherwise they sit in a
 * row at opposite ends. Both layouts use CardLabel, which draws the optional drawable icon and the
 * text. The content lambda runs last with the same TileState.
 */
package de.zalriza.android.branolia.homescreen.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.zalriza.android.branolia.homescreen.ui.TileState
import de.zalriza.android.branolia.homescreen.ui.ItemTextStyle as TileTextColor
import components.utils.WindowSizeClass
import components.utils.isInPortraitMode
import theme.AppTheme
import app.fds.textviews.FdsBody1SemiBold as LabelText

@Composable
fun HomeScreenCard(
    modifier: Modifier = Modifier,
    onCardClicked: () -> Unit,
    cardLabel: String,
    @DrawableRes iconResId: Int? = null,
    icon: (@Composable () -> Unit)? = null,
    colorState: TileState,
    cardContent: @Composable ColumnScope.(colorScheme: TileState) -> Unit
) {
    // Font scale drives both the header layout choice and the label row height.
    val textScale = LocalConfiguration.current.fontScale
    val isCompact = WindowSizeClass.current.isCompact

    val horizontalPadding = if (isCompact) AppTheme.spacings.compact else AppTheme.spacings.inner
    val verticalPadding = if (isCompact) AppTheme.spacings.compact else AppTheme.spacings.outer


    // Used as the bottom gap under the header, separating it from the card content.
    val startPadding = if (isCompact) AppTheme.spacings.compact else AppTheme.spacings.inner


    // The caller's modifier is applied first, followed by full width and equal outer padding on
    // all sides.
    val cardModifier =
        modifier.then(Modifier.fillMaxWidth().padding(verticalPadding))

    // Enabled and disabled colors are the same, so the card looks unchanged when disabled. Content
    // color follows the tile state's BODY1 style.
    Card(
        onClick = onCardClicked,
        modifier = cardModifier,
        colors = CardColors(
            containerColor = HomeScreenTheme.localColors.homescreen_home_network_card_background,
            contentColor = TileTextColor.BODY1.get(colorState),
            disabledContainerColor = HomeScreenTheme.localColors.homescreen_home_network_card_background,
            disabledContentColor = TileTextColor.BODY1.get(colorState)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        shape = RoundedCornerShape(4.dp),
    ) {
        // Inner padding uses verticalPadding on start, end and bottom, and horizontalPadding only
        // on top.
        Column(
            Modifier.fillMaxWidth().padding(
                start = verticalPadding,
                top = horizontalPadding,
                end = verticalPadding,
                bottom = verticalPadding
            )
        ) {
            // In landscape the stacked layout is never used, whatever the window size.
            val showLayout = if (isInPortraitMode()) WindowSizeClass.current.isCompact
            else false
            // For example, portrait with a compact window at scale 1.5 gives the column layout.
            // Scale 1.3, or any landscape case, gives the row layout.
            if (showLayout && textScale >= 1.5f) {
                LayoutForLargeFontSize(startPadding, icon, textScale, iconResId, cardLabel)
            } else {
                LayoutForNormalFontSize(startPadding, icon, textScale, iconResId, cardLabel)

            }
            // Content follows the header in the same column, so it always appears below it.
            cardContent(colorState)
        }
    }
}

@Composable
private fun CardLabel(
    textScale: Float,
    @DrawableRes iconResId: Int?,
    cardLabel: String
) {
    // Height scales with the font: at scale 2.0 the row is 48 dp tall.
    Row(
        modifier = Modifier.height(24.dp * textScale)
    ) {
        // With no resource id no icon is drawn, and the label starts at the row's leading edge.
        if (iconResId == null) null else {
            Icon(
                painter = painterResource(iconResId),
                null,
                tint = AppTheme.colors.onSurface
            )
        }
        LabelText(
            text = cardLabel,
            modifier = Modifier.align(Alignment.CenterVertically),
            padding = PaddingValues(0.dp),
            color = AppTheme.colors.onSurface
        )
    }
}

@Composable
private fun LayoutForLargeFontSize(
    startPadding: Dp,
    icon: (@Composable () -> Unit)?,
    textScale: Float,
    iconResId: Int?,
    cardLabel: String
) {
    // The label sits above the optional icon composable, which keeps wide text from crowding the
    // icon at large font scales.
    Column(modifier = Modifier.fillMaxWidth().padding(bottom = startPadding)) {
        CardLabel(textScale, iconResId, cardLabel)
        if (icon == null) null else icon()
    }
}

@Composable
private fun LayoutForNormalFontSize(
    startPadding: Dp,
    icon: (@Composable () -> Unit)?,
    textScale: Float,
    iconResId: Int?,
    cardLabel: String
) {
    // SpaceBetween pushes the label to the start and the icon to the end.
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = startPadding),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        CardLabel(textScale, iconResId, cardLabel)
        // The icon box is centered vertically against the label row.
        if (icon == null) null else Box(modifier = Modifier.align(Alignment.CenterVertically)) { icon() }
    }
}
