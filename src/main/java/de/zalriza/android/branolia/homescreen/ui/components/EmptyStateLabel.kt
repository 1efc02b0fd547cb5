/*
 * Shows the menu's empty-state string as a hint text, and its lack of parameters lets the same
 * function act as a Compose preview.
 */
package de.zalriza.android.branolia.homescreen.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import de.zalriza.android.branolia.homescreen.ui.MenuStrings
import fds.atoms.FdsHint as HintText

@Preview
@Composable
fun EmptyStateLabel() {
    HintText(
        text = stringResource(MenuStrings.emptyStateLabel)
    )
}
