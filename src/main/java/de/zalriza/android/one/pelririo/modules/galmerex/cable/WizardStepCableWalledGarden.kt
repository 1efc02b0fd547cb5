/*
 * Runs the cable walled-garden activation step: it shows instructions, retry and exit buttons, and
 * an embedded web page, then completes once the user retries. The step accepts only
 * CableRoute.WalledGardenActivationRequired, hides both navigation buttons, and forwards its
 * reconnectPending flag to the StepHandler whenever the flag changes. Retry registers a
 * restart-timeout callback, triggers the restart and completes the step; exit asks for
 * confirmation and then goes back. The flag is cleared on enter and set on leave and on refresh,
 * where refresh also reconnects internet. The web view loads a URL from a string resource and
 * shows a loading animation until its client reports the page fully loaded.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.internet2.CableRoute
import stephandler.StepHandler
import app.wizard.WizardStep
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import android.annotation.SuppressLint
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import configs.StatusConfig
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.one.homenetwork.devicedetail.LoadingState
import de.zalriza.android.one.pelririo.R
import dialog.DialogType
import dialog.FinishDialog
import app.fds.textviews.Body2Text
import ui.theme.AvmThemeAccessor

/**
 * Backward navigation is disabled for this step, and render also hides the Prev and Next buttons,
 * so the flow leaves it through retry or the confirmed exit.
 */
internal class WizardStepCableWalledGarden(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    route = "GalmeRexModule_route_provider_cable_walled_garden_activation_required",
    screenName = "ee_screen_provider_cable_walled_garden",
    canGoBackward = false
) {

    /**
     * Backed by Compose state, so each change reruns the LaunchedEffect in render and reaches
     * StepHandler.setReconnectPending while the step is composed.
     */
    private var reconnectPending by mutableStateOf(false)

    @Composable
    override fun render(stepHandler: StepHandler) {
        val configuration by viewModel.getInternetRoutes().collectAsStateWithLifecycle()
        // The as? cast yields null for any other route, which then falls to the error branch and
        // throws IllegalStateException.
        val data = configuration as? CableRoute.WalledGardenActivationRequired
        // Keyed on the flag, so setReconnectPending runs once per value change instead of on every
        // recomposition.
        LaunchedEffect(reconnectPending) {
            stepHandler.setReconnectPending(reconnectPending)
        }

        stepHandler.setNextButtonVisible(false)
        stepHandler.setPrevButtonVisible(false)

        when {
            data != null -> CableWalledGardenScreen(
                data.walledGardenUrlResId,
                onCallback = { startRestartTimeout(stepHandler) },
                onDismiss = { stepHandler.goBack() }
            )

            else -> error("WizardStepCableWalledGarden has received the unsupported module state of $configuration")
        }
    }

    /**
     * The callback captures this stepHandler, so when the restart times out the error bottom sheet
     * is enabled on it even though the step was already marked completed.
     */
    private fun startRestartTimeout(stepHandler: StepHandler) {
        viewModel.setOnRestartTimeout { showReconnectSheet(stepHandler) }
        viewModel.triggerRestart()
        stepHandler.setCompleted(true)
    }

    private fun showReconnectSheet(stepHandler: StepHandler) {
        Logger.instance.debug("HandleRestart has reached timeout - show reconnect bottom sheet")
        stepHandler.setDefaultErrorBottomSheetEnabled(true)
    }

    override fun onEnter() {
        reconnectPending = false
        super.onEnter()
    }

    override fun onLeave() {
        reconnectPending = true
        super.onLeave()
    }

    override fun onRefresh() {
        reconnectPending = true
        viewModel.reconnectInternet()
        super.onRefresh()
    }

    companion object
}

@Composable
fun CableWalledGardenScreen(urlResId: Int, onDismiss: () -> Unit, onCallback: () -> Unit) {
    // Local to this screen; confirming calls onDismiss, which the step maps to goBack, while
    // cancelling only hides the dialog again.
    var finishDialog by remember { mutableStateOf(false) }

    if (finishDialog) {
        FinishWalledGardenDialog(
            onConfirm = { onDismiss() },
            onDismiss = { finishDialog = false },
        )
    }

    // Both buttons share one variant: TERTIARY in dark theme, PRIMARY otherwise.
    val buttonVariant = when (isSystemInDarkTheme()) {
        true -> ButtonVariant.TERTIARY
        else -> ButtonVariant.PRIMARY
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // Bottom padding is zero here; the spacing below the buttons comes from the Row's own
        // bottom sectionPadding.
        Column(
            modifier = Modifier
                .background(AvmThemeAccessor.colors.background)
                .padding(
                    start = AvmThemeAccessor.spacings.screenPadding,
                    end = AvmThemeAccessor.spacings.screenPadding,
                    top = AvmThemeAccessor.spacings.sectionPadding,
                    bottom = 0.dp,
                )
        ) {

            Body2Text(
                text = stringResource(R.string.pelriRio_wizardStepInternetConnectionCable_instruction_text),
                color = AvmThemeAccessor.colors.textPrimary,
            )

            Row(
                modifier = Modifier.padding(
                    start = AvmThemeAccessor.spacings.contentPadding,
                    end = AvmThemeAccessor.spacings.contentPadding,
                    bottom = AvmThemeAccessor.spacings.sectionPadding,
                ),
                horizontalArrangement = Arrangement.spacedBy(AvmThemeAccessor.spacings.itemSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // Retry goes to onCallback, which the step maps to starting the restart timeout
                // and completing the step.
                fdsButton(
                    text = stringResource(R.string.common_action_again),
                    variant = buttonVariant,
                    onClick = { onCallback() },
                )

                fdsButton(
                    text = stringResource(R.string.common_errorConfirmDialogue_action_exit),
                    variant = buttonVariant,
                    onClick = { finishDialog = true },
                )

            }
        }

        // Placed after the padded block, so the page fills the remaining area below the buttons
        // without the screen padding.
        WebViewWithLoadingSpinner(urlResId = urlResId)
    }
}

@Composable
private fun FinishWalledGardenDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // The Leave button confirms; the Again button and any outside dismissal both call onDismiss,
    // which only closes the dialog.
    FinishDialog(
        type = DialogType.DEFAULT,
        title = stringResource(R.string.common_errorConfirmDialogue_action_exit),
        message = stringResource(R.string.pelriRio_wizardStepInternetConnectionCable_soberAlert_text),
        confirmButton = {
            fdsButton(
                text = stringResource(R.string.common_leave),
                modifier = Modifier.fillMaxWidth(),
                variant = ButtonVariant.PRIMARY,
                onClick = { onConfirm() },
            )
        },
        dismissButton = {
            fdsButton(
                text = stringResource(R.string.common_action_again),
                modifier = Modifier.fillMaxWidth(),
                variant = ButtonVariant.SECONDARY,
                onClick = { onDismiss() },
            )
        },
        onDismissRequest = onDismiss,
    )
}

/**
 * JavaScript is enabled for the loaded page, so the matching lint warning is suppressed.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun WebViewWithLoadingSpinner(urlResId: Int) {
    val context = LocalContext.current
    var backEnable by remember { mutableStateOf(false) }
    // Created once per composition and kept by remember; the same instance is handed to
    // AndroidView and used by BackHandler.
    var webView by remember { mutableStateOf(WebView(context)) }
    var isFullyLoaded by remember { mutableStateOf(false) }

    // Keyed on Unit, so the client, JavaScript setting and initial load run only once while this
    // composable stays composed; a later urlResId does not reload the page.
    LaunchedEffect(Unit) {
        // The client reports through these two callbacks, which write the remembered state that
        // drives BackHandler and the spinner switch.
        webView.webViewClient = WalledGardenWebViewClient(
            setBackEnabled = { backEnable = it },
            setFullyLoaded = { isFullyLoaded = it }
        )
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(context.getString(urlResId))
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Show the progress animation until the page becomes visible
        when (isFullyLoaded) {
            // Until isFullyLoaded turns true only the animation is shown; the WebView keeps
            // loading meanwhile and is attached only after the client reports full load.
            false -> AvmStatefulLottieAnimation(
                animationRes = StatusConfig.layoutId,
                size = 48.dp,
                state = LoadingState,
                toMarker = { StatusConfig.StatusStep.PROGRESS },
                config = StatusConfig,
            )
            else -> AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { webView },
                update = { webView = it },
            )
        }
    }

    // Navigate back inside the web view while it has history
    BackHandler(enabled = backEnable) {
        // backEnable holds canGoBack as read after the latest history update. While it is
        // false, back presses go to the enclosing handler instead.
        webView.goBack()
    }
}
