package lists

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.fds.textviews.FdsBulletListItem
import app.fds.textviews.TextViewUtils

/**
 * A list of the design system: its items (FdsBulletListItem, FdsNumberedListItem,
 * FdsBigIconListItem, ...) stacked from the top.
 */
@Composable
fun FdsList(
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier, verticalArrangement = verticalArrangement, content = content)
}

/** An item of an [FdsList]: its text after a bullet, which may be an icon of its own. */
@Composable
fun FdsListItem(
    text: String,
    modifier: Modifier = Modifier,
    @DrawableRes bulletIcon: Int = TextViewUtils.ListDefaults.defaultBulletIcon(),
    bulletColor: Color = TextViewUtils.Defaults.defaultTextColor(),
) = FdsBulletListItem(text = text, modifier = modifier, bulletIcon = bulletIcon, bulletColor = bulletColor)
