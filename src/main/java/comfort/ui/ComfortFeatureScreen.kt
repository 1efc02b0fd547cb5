/*
 * Shows the comfort feature screen as a Scaffold whose top bar holds a localized title and a
 * settings action, with the body filled by topBarContent.
 */
package comfort.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.compose.previews.topBar
import de.zalriza.android.one.comfort.R

@Composable
fun ComfortFeatureScreen(
    onSettingsClicked: () -> Unit,
    paddingValues: PaddingValues,
) {
    Scaffold(
        modifier = Modifier.padding(paddingValues),
        topBar = {
            topBar(
                titleText = stringResource(id = R.string.branolia_wizard_device_features),
                onSettingsClicked = onSettingsClicked
            )
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { topBarPadding ->
        topBarContent(topBarPadding = topBarPadding)
    }
}
