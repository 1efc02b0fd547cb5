package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.one.pelririo.views.ConnectionMedium
import de.zalriza.android.one.pelririo.views.ConnectionTechnologyIcon
import app.fds.textviews.FdsBody1Regular

/** Internal class to handle the lambdas present in the view, since they're stateless. */
internal object WizardStepMobileInternetVerificationSingletons {

    /** Lambda for the mobile connection icon. */
    private val stepLambda: @Composable () -> Unit = {
        ConnectionTechnologyIcon(ConnectionMedium.MOBILE)
    }

    /** Subtitle text shown inside an animated visibility block. */
    private val animatedVisibilityLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        FdsBody1Regular(
            text = stringResource((de.zalriza.android.one.pelririo.R.string.IBS_Box_Wait_For_Tariffs_Sub_Title))
        )
    }

    /**
     * Returns the one lambda instance built when the object loads, so every caller gets the same
     * reference across recompositions.
     */
    fun getAnimatedVisibilityLambda() = animatedVisibilityLambda

    /**
     * Same instance on every call; the icon is always the mobile connection medium.
     */
    fun getStepLambda() = stepLambda
}
