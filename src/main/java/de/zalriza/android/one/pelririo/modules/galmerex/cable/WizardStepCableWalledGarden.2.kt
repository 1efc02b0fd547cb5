package de.zalriza.android.one.pelririo.modules.galmerex.cable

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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

@Composable
fun CableWalledGardenScreen(urlResId: Int, onDismiss: () -> Unit, onCallback: () -> Unit) {
    // The dialog shows only while this is true. The exit button sets it, and the dialog's dismiss
    // paths clear it.
    var finishDialog by remember { mutableStateOf(false) }

    if (finishDialog) {
        FinishWalledGardenDialog(
            onConfirm = { onDismiss() },
            onDismiss = { finishDialog = false },
        )
    }

    // Both action buttons share one variant: tertiary in dark theme, primary in light theme.
    val buttonVariant = when (isSystemInDarkTheme()) {
        true -> ButtonVariant.TERTIARY
        else -> ButtonVariant.PRIMARY
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Column(
            modifier = Modifier
                .background(AvmThemeAccessor.getColors().background)
                .padding(
                    start = AvmThemeAccessor.getSpacings().screenPadding,
                    end = AvmThemeAccessor.getSpacings().screenPadding,
                    top = AvmThemeAccessor.getSpacings().sectionPadding,
                    bottom = 0.dp,
                )
        ) {

            Body2Text(
                text = stringResource(R.string.pelriRio_wizardStepInternetConnectionCable_instruction_text),
                color = AvmThemeAccessor.getColors().textPrimary,
            )

            Row(
                modifier = Modifier.padding(
                    start = AvmThemeAccessor.getSpacings().contentPadding,
                    end = AvmThemeAccessor.getSpacings().contentPadding,
                    bottom = AvmThemeAccessor.getSpacings().sectionPadding,
                ),
                horizontalArrangement = Arrangement.spacedBy(AvmThemeAccessor.getSpacings().itemSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // This only calls onCallback; the web view below is not reloaded from here.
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

        WebViewWithLoadingSpinner(urlResId = urlResId)
    }
}

@Composable
private fun FinishWalledGardenDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Confirm leaves the step through the screen's onDismiss. The "again" button and
    // onDismissRequest only close the dialog, so the user stays on this screen.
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

@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun WebViewWithLoadingSpinner(urlResId: Int) {
    val context = LocalContext.current
    var backEnable by remember { mutableStateOf(false) }
    // Created once and kept by remember, so the same WebView instance and its history survive
    // recompositions and the swap between spinner and AndroidView.
    var webView by remember { mutableStateOf(WebView(context)) }
    var isFullyLoaded by remember { mutableStateOf(false) }

    // Runs once on entry. The client is attached and JavaScript enabled before loadUrl, so the
    // first page's callbacks already update backEnable and isFullyLoaded.
    LaunchedEffect(Unit) {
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
            // Every page start sets isFullyLoaded back to false, so the spinner replaces the web
            // view during each navigation, not just the first.
            false -> AvmStatefulLottieAnimation(
                animationResId = StatusConfig.layoutId,
                animationSize = 48.dp,
                state = LoadingState,
                styler = { StatusConfig.StatusStep.PROGRESS },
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
        // backEnable holds canGoBack as read when the latest page started loading. While it is
        // false, back presses go to the enclosing handler instead.
        webView.goBack()
    }
}
