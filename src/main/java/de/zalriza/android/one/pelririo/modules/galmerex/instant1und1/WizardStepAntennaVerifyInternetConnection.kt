/*
 * Shows a wizard step that waits for the view model to verify the internet connection after the
 * antenna setup, and reflects the result in a header animation, a connection line and an error
 * section with a retry button. Render collects internetRouteState, recomputes the Next, skip and
 * retry flags from it on every recomposition, and runs a LaunchedEffect keyed on that state. The
 * effect maps the verification load state to a local Status, stops polling on success, and marks
 * the step done when the completed configuration state arrives. The step's refresh, leave and
 * close handlers each stop polling first, and the private composables below draw everything from
 * the Status alone.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.views.Status
import stephandler.StepHandler
import app.internet2.ProviderRoute as AntennaSetupState
import app.internet2.InternetRoute.LoadState
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderConfigRoute.ConfigurationCompleteConfigRoute
import app.wizard.WizardStep
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.one.pelririo.R as S
import de.zalriza.android.one.pelririo.views.ConnectionStateView
import de.zalriza.android.one.pelririo.views.ErrorLineConfig
import de.zalriza.android.one.pelririo.views.LineDesignPair
import de.zalriza.android.one.pelririo.views.PendingLineConfig
import de.zalriza.android.one.pelririo.views.SuccessLineConfig
import app.animation.Marker as AnimationState
import configs.StatusConfig
import app.fds.textviews.Body1Text
import ui.theme.AvmThemeAccessor

/**
 * A wizard step bound to its route and screen-name strings; the view model it holds owns the route
 * state and the polling that Render and the lifecycle handlers drive.
 */
class WizardStepAntennaVerifyInternetConnection(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "GalmeRexModule_route_provider_1und1_antenna_verify_connection",
    screenName = "ee_screen_provider_eins_und_eins_antenna_verify_connection"
) {

    companion object

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // collectAsState makes Render recompose on each emission, so the flags computed below
        // always match the latest state.
        val moduleState by viewModel.internetRouteState.collectAsState()
        // True only for ConnectionVerification carrying an ErrorState; any other state makes the
        // safe cast yield null and the flag false.
        val isRetryVisible = (moduleState as? AntennaSetupState.ConnectionVerification)?.type is LoadState.ErrorState
        // Remembered across recompositions and written only by the effect below, so it starts as
        // Loading and keeps its last value while other states pass.
        var verificationLoadingViewState by remember { mutableStateOf<Status>(Status.Loading) }
        // Next becomes available only once the state is ConfigurationCompleteConfigRoute.
        stepHandler.setNextEnabled(moduleState is ConfigurationCompleteConfigRoute)
        stepHandler.setSkipEnabled(isRetryVisible)
        // Keyed on moduleState, so the block restarts once per new state rather than per
        // recomposition, and calls such as stopPolling and onInternetConnected fire once for each
        // arrival.
        LaunchedEffect(moduleState) {
            if (moduleState is AntennaSetupState.ConnectionVerification) {
                // The explicit cast is needed because moduleState is a delegated property, which
                // Kotlin cannot smart cast.
                when ((moduleState as AntennaSetupState.ConnectionVerification).type) {
                    is LoadState.ErrorState -> {
                        verificationLoadingViewState = Status.Error
                        Logger.w(
                            "WizardStepAntennaVerifyInternetConnection",
                            "The UI has received a polling error from the viewModel - Check Analytics for more info."
                        )
                        stepHandler.setSkipEnabled(true)
                    }
                    is LoadState.ProgressState -> {
                        verificationLoadingViewState = Status.Loading
                    }
                    is LoadState.SuccessState -> {
                        // SuccessState only stops polling; the shown status stays as it was until
                        // the view model moves on to ConfigurationCompleteConfigRoute.
                        viewModel.stopPolling()
                    }
                }
            } else if (moduleState is ConfigurationCompleteConfigRoute || moduleState !is AntennaSetupState) {
                // Any state other than connection verification or connected is unexpected on this
                // step and throws (the antenna's telephony saving follows its Next while it leaves).
                if (moduleState !is ConfigurationCompleteConfigRoute) {
                    // Reached only for a state that is neither the completed route nor any
                    // AntennaSetupState; AntennaSetupState subtypes other than
                    // ConnectionVerification skip both branches and change nothing.
                    throw IllegalStateException(
                        "WizardStepAntennaVerifyInternetConnection has not expected " +
                            "${moduleState::class.simpleName} ($moduleState)."
                    )
                }
                // Switches the screen to success and tells the view model the connection is up.
                verificationLoadingViewState = Status.Success
                viewModel.onInternetConnected()
            }
        }
        // The retry lambda forwards to retryConnectionCheck, but the button that calls it is only
        // drawn while the status is Error.
        VerifyAntennaConnection(
            viewModel.getBrandColorResId(),
            verificationLoadingViewState,
            isRetryVisible,
            { viewModel.retryConnectionCheck() }
        )
    }

    /**
     * Polling is stopped before verification is skipped, and the base refresh runs last.
     */
    override fun onRefresh() {
        viewModel.stopPolling()
        viewModel.skipConnectionVerification()
        super.onRefresh()
    }

    /**
     * Stops polling whenever the step is left, before the base class handles the leave.
     */
    override fun onLeave() {
        viewModel.stopPolling()
        super.onLeave()
    }

    /**
     * Not an override, so it only takes effect if the owner of this step calls it; it does nothing
     * but stop polling.
     */
    fun onClose() {
        viewModel.stopPolling()
    }
}

/**
 * A stateless layout driven only by its arguments, padded on the sides and bottom and scrollable
 * vertically.
 */
@Composable
private fun VerifyAntennaConnection(
    @DrawableRes connectionType: Int,
    status: Status,
    isErrorTextButtonEnabled: Boolean,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(
                start = AvmThemeAccessor.spacings.pagePadding,
                end = AvmThemeAccessor.spacings.pagePadding,
                bottom = AvmThemeAccessor.spacings.pagePadding,
            )
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start,
    ) {
        HeaderSection(status)

        // Loading gives the pending line design, Success the success design, and every other
        // Status the error design.
        val lineDesignPair = determineLineDesign(status)

        ConnectionStateView(
            statusIconRes = connectionType,
            lineDesignPair = lineDesignPair,
        ) {}

        AnimatedVisibility(
            visible = (status is Status.Success),
        ) {}

        // Shown only for Status.Error, so a Loading status hides the retry button even when
        // isErrorTextButtonEnabled is true.
        if (status is Status.Error) {
            ErrorSection(isErrorTextButtonEnabled, onClick)
        }
    }
}

/**
 * Marked composable because it reads LocalContext.current to build the line config.
 */
@Composable
private fun determineLineDesign(status: Status): LineDesignPair = when (status) {
    is Status.Loading -> PendingLineConfig(LocalContext.current)
    is Status.Success -> SuccessLineConfig(LocalContext.current)
    else -> ErrorLineConfig(LocalContext.current)
}

@Composable
private fun HeaderSection(status: Status) {
    Row(
        modifier = Modifier,
    ) {
        AvmInfoTitleText(
            title = stringResource(S.string.verification_in_progress_title),
            modifier = Modifier.weight(1f),
        )

        // A 48 dp status animation whose state is the Status itself, mapped to an animation step
        // through toStatusType.
        AvmStatefulLottieAnimation(
            modifier = Modifier.padding(
                horizontal = AvmThemeAccessor.spacings.pagePadding,
                vertical = AvmThemeAccessor.spacings.itemSpacing,
            ),
            config = StatusConfig,
            animationRes = StatusConfig.animationRes,
            size = 48.dp,
            state = status,
        ) { it.toStatusType() }
    }
}

/**
 * Uses the same three-way split as determineLineDesign: Loading to PROGRESS, Success to SUCCESS,
 * anything else to ERROR.
 */
private fun Status.toStatusType(): AnimationState = when (this) {
    is Status.Loading -> StatusConfig.StatusStep.PROGRESS
    is Status.Success -> StatusConfig.StatusStep.SUCCESS
    else -> StatusConfig.StatusStep.ERROR
}

@Composable
private fun ErrorSection(
    isErrorTextButtonEnabled: Boolean,
    onClick: () -> Unit,
) {
    Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.sectionSpacing))

    Body1Text(
        text = stringResource(S.string.verification_error_description),
        modifier = Modifier
            .fillMaxWidth(),
    )

    // Enabled by the retry flag from Render, which is true only while the view model reports an
    // ErrorState.
    AvmButton(
        modifier = Modifier
            .padding(
                top = AvmThemeAccessor.spacings.sectionSpacing,
                bottom = AvmThemeAccessor.spacings.sectionSpacing,
            )
            .fillMaxWidth(),
        buttonType = ButtonVariant.PRIMARY,
        text = stringResource(S.string.verification_error_action_retry),
        enabled = isErrorTextButtonEnabled,
        onClick = onClick,
    )

    Body1Text(
        text = stringResource(S.string.verification_error_support),
        modifier = Modifier
            .fillMaxWidth(),
    )

    Body1Text(
        text = stringResource(S.string.verification_error_voucher),
        modifier = Modifier
            .fillMaxWidth(),
    )
}
