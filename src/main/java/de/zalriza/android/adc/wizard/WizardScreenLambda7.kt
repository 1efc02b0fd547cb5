/*
 * Supplies the content for the background-colour scaffold preview: placeholder text in a full-size
 * box padded by 32 dp on each side.
 */
package de.zalriza.android.adc.wizard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.datasource.LoremIpsum
import androidx.compose.ui.unit.dp
import ui.theme.AvmThemeAccessor

/** Preview content of the wizard scaffold: a padded page of placeholder text. */
internal val WizardScreenLambda7: @Composable (PaddingValues) -> Unit = {
    Box(modifier = Modifier.fillMaxSize().padding(32.dp)) {
        // Unlike the other two content lambdas, this one takes the theme's text colour for its
        // text, against the theme background that the eighth lambda gives the whole scaffold.
        Text(LoremIpsum(252).values.joinToString(), color = AvmThemeAccessor.colors.text)
    }
}
