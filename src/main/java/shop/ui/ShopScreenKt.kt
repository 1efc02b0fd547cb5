/*
 * Builds a vertically scrollable shop screen in Jetpack Compose. A top bar carries the title, a
 * settings callback and an action icon. Below it, a padded column shows a header label, a
 * description, a bullet list, a button that opens the shop URL, and a footer label. ShopScreen
 * owns the layout and passes its settings callback into the private top bar, while the other
 * composables only render. All text and icons come from StringIds and IconIds resources.
 */
package shop.ui

import android.content.Context

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource

import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.one.utils.UrlHelper

import lists.FdsList

import text.FdsLabel
import lists.FdsListItem
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular

import theme.AppTheme

import app.compose.previews.topBar as MyFritzTopBar
import app.compose.previews.topBarActionButton as TopBarActionImageButton

@Composable
fun ShopScreen(
    onSettingsClicked: () -> Unit
) {
    // The context is read here, during composition, because the button's onClick lambda runs later
    // outside composition, where LocalContext.current cannot be read.
    val context: Context = LocalContext.current
    // The remembered state keeps the scroll position across recompositions, and verticalScroll
    // lets the Box content scroll when it is taller than the screen.
    val scrollState = rememberScrollState()

    Scaffold(
        topBar = {
            ShopScreenTopAppBar(
                onSettingsClicked = onSettingsClicked,
                onActionClicked = {}
            )
        },
        containerColor = AppTheme.colors.background
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .verticalScroll(scrollState)
        ) {
            // The URL is resolved during composition so the click lambda can simply capture the
            // resulting string.
            val shopUrl = stringResource(id = StringIds.shopUrl)

            // Only horizontal padding is set here; vertical gaps come from each child's own
            // padding or content padding.
            Column(modifier = Modifier.padding(horizontal = AppTheme.sizes.contentSpacing)) {
                FdsLabel(
                    text = stringResource(id = StringIds.headerLabel),
                    showDivider = false,
                    contentPadding = PaddingValues(top = AppTheme.sizes.contentSpacing)
                )
                fdsBody1Regular(
                    text = stringResource(id = StringIds.description),
                    modifier = Modifier.padding(vertical = AppTheme.sizes.textSpacing),
                    color = AppTheme.colors.bodyText
                )
                WelcomeBulletList()
                // fillMaxWidth comes before the vertical padding, so the button spans the column
                // width with spacing above and below.
                FdsButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = AppTheme.sizes.buttonSpacing),
                    text = stringResource(id = StringIds.shopButton),
                    iconResId = IconIds.buttonIcon,
                    variant = ButtonVariant.SECONDARY,
                    onClick = { UrlHelper.openUrl(context, shopUrl) }
                )
                FdsLabel(
                    text = stringResource(id = StringIds.footerLabel),
                    showDivider = false,
                    contentPadding = PaddingValues(top = AppTheme.sizes.contentSpacing)
                )
            }
        }
    }
}

@Composable
private fun ShopScreenTopAppBar(
    onSettingsClicked: () -> Unit,
    onActionClicked: () -> Unit,
    modifier: Modifier = Modifier

) {
    // The caller's modifier is forwarded unchanged, and the title is resolved from resources on
    // each composition.
    MyFritzTopBar(
        modifier = modifier,
        titleText = stringResource(StringIds.title),
        onSettingsClicked = onSettingsClicked,
        content = {
            TopBarActionImageButton(IconIds.actionIcon, onClick = onActionClicked)
        }
    )
}

@Composable
private fun WelcomeBulletList() {
    // Every list item uses this same icon.
    val bulletIcon = IconIds.bulletIcon
    // Each array entry becomes one list item in array order, so an empty array renders an empty
    // list.
    val items = stringArrayResource(StringIds.bulletItems)
    FdsList {
        for (item in items) {
            FdsListItem(
                text = item,
                bulletIcon = bulletIcon,
                bulletColor = AppTheme.colors.listIcon
            )
        }
    }
}
