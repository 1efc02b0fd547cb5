package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import fds.atoms.FdsHint
import ui.theme.AvmThemeAccessor

// Composable content used by the internet provider selection screen.
object ComposableSingletonsGalmeRexSelection {

    val drillischBulletList: @Composable () -> Unit = {
        PreviewDrillischBulletList()
    }

    /**
     * Has an AnimatedVisibilityScope receiver so it can be passed directly as animated visibility
     * content.
     */
    val drillischRequirementsHint: @Composable AnimatedVisibilityScope.() -> Unit = {
        FdsHint(
            modifier = Modifier.padding(top = AvmThemeAccessor.spacings.medium),
            text = stringResource(2131887993),
            content = drillischBulletList,
        )
    }
}
