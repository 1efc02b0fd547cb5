/*
 * Holds two fixed composable lambdas as object properties. One draws the mobile connection
 * technology icon. The other shows the missing SIM card headline as regular body text.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.ConnectionMedium
import de.zalriza.android.one.pelririo.views.ConnectionTechnologyIcon
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular

/**
 * Composable lambdas used by the antenna internet connection check.
 */
object AntennaVerifyComposables {

    val contentLambda: @Composable () -> Unit =
        @Composable {
            ConnectionTechnologyIcon(ConnectionMedium.MOBILE)
        }

    /**
     * The AnimatedVisibilityScope receiver means this lambda can only be invoked as content inside
     * an AnimatedVisibility block.
     */
    val animatedVisibilityLambda: @Composable AnimatedVisibilityScope.() -> Unit =
        @Composable {
            fdsBody1Regular(
                text = stringResource(R.string.ee_headline_simcardMissing)
            )
        }
}
