/*
 * Wraps the given composable content in a box that has the neutral theme background, fills the
 * available height, pads with the theme spacings and centres what it holds.
 */
package fds.textfield

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import ui.theme.AppTheme

@Composable
internal fun FdsAffixation(
  modifier: Modifier = Modifier,
  content: @Composable () -> Unit,
) {
  val configuration = LocalConfiguration.current
  // The width is capped at a third of the current screen width, so on a 360 dp wide screen the box
  // is at most 120 dp wide.
  Box(
    modifier = modifier
      .widthIn(max = (configuration.screenWidthDp.dp / 3))
      .background(color = AppTheme.colors.neutral)
      .fillMaxHeight()
      .padding(horizontal = AppTheme.spacings.horizontalPadding, vertical = AppTheme.spacings.verticalPadding),
    contentAlignment = Alignment.Center,
  ) { content.invoke() }
}
