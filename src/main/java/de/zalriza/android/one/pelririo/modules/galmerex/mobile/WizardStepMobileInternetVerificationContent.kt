/*
 * Renders the mobile tariff-detection wizard step as a scrolling column whose parts all follow one
 * Status value. A title row with a status animation comes first. Next comes a connection line with
 * the mobile icon, then a subtitle that animates in on success. An error list with a retry action
 * appears only for Status.Error. Loading maps to pending/progress visuals, Success to success
 * visuals, and any other status to error visuals, in both the header animation and the connection
 * line.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.molecules.InfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.ConnectionStateView
import de.zalriza.android.one.pelririo.views.ErrorLineConfig
import de.zalriza.android.one.pelririo.views.LineDesignPair
import de.zalriza.android.one.pelririo.views.PendingLineConfig
import de.zalriza.android.one.pelririo.views.Status
import de.zalriza.android.one.pelririo.views.SuccessLineConfig
import lists.FdsList
import app.fds.textviews.FdsBody1Regular
import app.fds.textviews.FdsBody2Regular
import app.fds.textviews.FdsBulletListItem
import configs.StatusConfig
import theme.ThemeAccessor

internal object WizardStepMobileInternetVerificationContent {

    /** Displays the tariff detection step. */
    @Composable
    fun showTariffDetection(
        key: Int, status: Status, isError: Boolean, isExpanded: Boolean,
        onRetry: () -> Unit
    ) {
        // Padding is applied before verticalScroll, so the scrollable area sits inside the padding
        // rather than the padding scrolling with the content.
        Column(
            modifier = Modifier
                .padding(
                    start = ThemeAccessor.spacing.contentPadding,
                    end = ThemeAccessor.spacing.contentPadding,
                    bottom = ThemeAccessor.spacing.contentPadding
                )
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            headerSection(status = status)

            // The icon lambda comes from a stored field, so every recomposition passes the same
            // lambda instance instead of building a new one.
            ConnectionStateView(
                key,
                determineLineDesign(status),
                content = WizardStepMobileInternetVerificationSingletons.getStepLambda()
            )

            // Visibility is recomputed from status on each recomposition. The subtitle animates in
            // when status becomes Success and animates out when it changes to anything else.
            AnimatedVisibility(
                visible = status is Status.Success,
                content = WizardStepMobileInternetVerificationSingletons.getAnimatedVisibilityLambda()
            )

            // Only Status.Error shows this section. A status that is neither Loading, Success nor
            // Error still gets error visuals from the header and line mappings, but no error
            // section.
            if (status is Status.Error) {
                errorSection(
                    error = isError,
                    showDetails = isExpanded, onRetry = onRetry
                )
            }
        }
    }

    /**
     * The error flag only sets whether the retry button is enabled. The showDetails flag only
     * chooses the first bullet's text.
     */
    @Composable
    private fun errorSection(error: Boolean, showDetails: Boolean, onRetry: () -> Unit) {
        Spacer(
            Modifier
                .height(ThemeAccessor.spacing.sectionSpacing))

        FdsList {
            FdsBulletListItem(
                text = when (showDetails) {
                    // When details are shown, the header text reads as the automation-failed
                    // message; otherwise the general info header is used.
                    true -> stringResource(id = de.zalriza.android.one.pelririo.R.string.IBS_Mobile_Wait_For_Tariffs_Automation_Failed_Header)
                    false -> stringResource(id = de.zalriza.android.one.pelririo.R.string.IBS_Mobile_Wait_For_Tariffs_Info_Header)
                }
            )
            // The trailing content stacks the retry button, a warning text and a privacy note
            // under the procedure text. Retry stays disabled while the error flag is false.
            FdsBulletListItem(
                text = stringResource(id = de.zalriza.android.one.pelririo.R.string.IBS_Mobile_Wait_For_Tariffs_Info_Procedure),
                trailingContent = {
                    fdsButton(
                        text = stringResource(id = de.zalriza.android.one.pelririo.R.string.IBS_Mobile_Wait_For_Tariffs_Action_Retry),
                        variant = ButtonVariant.TERTIARY,
                        enabled = error,
                        onClick = onRetry
                    )
                    FdsBody1Regular(text = stringResource(id = de.zalriza.android.one.pelririo.R.string.IBS_Mobile_Wait_For_Tariffs_Warning_Robust), modifier = Modifier.fillMaxWidth())
                    FdsBody2Regular(text = stringResource(id = de.zalriza.android.one.pelririo.R.string.IBS_Mobile_GalmeRex_Info_Privacy), modifier = Modifier.fillMaxWidth())
                }
            )
        }
    }

    @Composable
    private fun headerSection(status: Status) {
        // The title takes weight 1f, so it fills whatever width remains after the fixed 48dp
        // animation and its padding.
        Row {
            InfoTitleText(
                modifier = Modifier
                    .weight(1f),
                title = stringResource(id = R.string.IBS_Mobile_Wait_For_Tariffs_Title)
            )

            /* Header status animation */
            AvmStatefulLottieAnimation(
                Modifier
                    .padding(
                        horizontal = ThemeAccessor.spacing.contentPadding,
                        vertical = ThemeAccessor.spacing.itemPadding
                    ),
                StatusConfig,
                StatusConfig.animationRes,
                48.dp,
                state = status,
                // Maps the detection status to the animation step
                toMarker = { state ->
                    when (state) {
                        is Status.Loading -> StatusConfig.StatusStep.PROGRESS
                        is Status.Success -> StatusConfig.StatusStep.SUCCESS
                        else -> StatusConfig.StatusStep.ERROR
                    }
                }
            )
        }
    }

    @Composable
    private fun determineLineDesign(status: Status): LineDesignPair =
        when (status) {
            is Status.Loading -> PendingLineConfig(LocalContext.current)
            is Status.Success -> SuccessLineConfig(LocalContext.current)
            else -> ErrorLineConfig(LocalContext.current)
        }

}
