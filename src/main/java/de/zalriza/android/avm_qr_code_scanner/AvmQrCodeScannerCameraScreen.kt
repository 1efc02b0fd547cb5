/*
 * Builds a full-screen QR scanner with a square camera preview framed by four corner images,
 * instruction texts placed beside it in landscape or below it in portrait, and a top bar with
 * close and torch buttons. QrCodeScannerCameraScreen creates one AvmQrCodeScannerCamera, wraps its
 * result callbacks, and passes that camera down to the preview. The wrappers log each result,
 * forward it to the caller, and drive a short-lived invalid-content flag that makes the corner
 * frame fade in over the preview. The preview view attaches the camera's controller when the view
 * is created and releases the camera when the view is released.
 */
package de.zalriza.android.avm_qr_code_scanner

import app.logging.AppLogger
import de.zalriza.android.branolia2.R
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.fds.textviews.FdsBody2Regular as fdsBody2Regular
import ui.theme.AvmTheme
import ui.theme.AvmThemeAccessor
import topbar.DefaultTopBar as FdsTopBar
import kotlinx.coroutines.delay

import android.annotation.SuppressLint
import android.content.res.Configuration

import androidx.camera.view.PreviewView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * The suppression is needed because the Scaffold content lambda below ignores the padding value it
 * receives, which that lint check reports.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
internal fun QrCodeScannerCameraScreen(
    instructionsMainTxt: String,
    instructionsSecondaryTxt: String,
    onScanSuccess: (content: AvmQrCodeContent) -> Unit,
    onScanFailed: (error: Throwable) -> Unit,
    onScanCanceled: () -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The permission state is remembered so it survives recompositions and starts as DO_UPDATE.
    // The MutableState object itself is handed to CameraPermissionHandler, not its current value.
    val cameraPermissionState = remember { mutableStateOf(CameraPermissionState.DO_UPDATE) }
    // Only a QrCodeContentNotRecognizedException sets this flag. It is cleared by a successful
    // scan or by the effect below three seconds later.
    var showInvalidContentError by remember { mutableStateOf(false) }

    CameraPermissionHandler(context, cameraPermissionState) {}

    // Hide the invalid-content hint again after three seconds
    LaunchedEffect(key1 = showInvalidContentError) {
        // The effect is keyed on the flag, so each change cancels the previous run. A false value
        // does nothing here, and a repeated true does not change the key, so the three seconds
        // count from the first failure in a row.
        if (showInvalidContentError) {
            delay(3000)
            showInvalidContentError = false
        }
    }

    // The camera is built once for this screen and kept over its recompositions; the preview view
    // takes its controller in its factory and releases the camera when the view goes.
    val camera = remember {
        // The callbacks write the flag through its delegate, so changes reach the same state that
        // the content reads.
        AvmQrCodeScannerCamera(
            context,
            lifecycleOwner,
            onScanSuccess = { content ->
                AppLogger.debug("QrCodeScannerCameraScreen", "onScanSuccess $content")
                showInvalidContentError = false
                onScanSuccess(content)
            },
            onScanFailed = { throwable ->
                AppLogger.warn("QrCodeScannerCameraScreen", "onScanFailed $throwable")
                if (throwable is AvmQrCodeScannerCamera.QrCodeContentNotRecognizedException) {
                    // Other failures are only logged and forwarded, and they show no visual hint.
                    showInvalidContentError = true
                }
                onScanFailed(throwable)
            },
        )
    }

    AvmTheme {
        Scaffold(
            modifier = Modifier.background(color = AvmThemeAccessor.colors.background),
            topBar = {
                QrScannerTopBar(onScanCanceled = {
                    AppLogger.debug("QrCodeScannerCameraScreen", "onScanCanceled")
                    onScanCanceled()
                }, toggleTorch = {
                    AppLogger.debug("QrCodeScannerCameraScreen", "toggleTorch")
                    camera.toggleTorch()
                })
            },
        ) {
            // Reading the flag here means each change recomposes the content and toggles the
            // overlay.
            QrCodeScannerCameraScreenContent(camera, showInvalidContentError, instructionsMainTxt, instructionsSecondaryTxt)
        }
    }
}

@Composable
private fun QrCodeScannerCameraScreenContent(
    camera: AvmQrCodeScannerCamera,
    showInvalidContentError: Boolean,
    instructionsMainTxt: String,
    instructionsSecondaryTxt: String
) {
    val orientation = LocalConfiguration.current.orientation
    // In landscape the preview fills the height and skips the horizontal safe-drawing insets. In
    // portrait it fills the width. aspectRatio(1f) then makes it square, so a 360dp-wide portrait
    // area gives a 360 by 360 preview before padding.
    val cameraModifier = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        Modifier
            .fillMaxHeight()
            .qrScannerPadding(WindowInsets.safeDrawing)
    } else {
        Modifier
            .fillMaxWidth()
    }
    val previewModifier = cameraModifier.aspectRatio(1f)
    // The frame is composed before the Row or Column as a separate sibling with the same size
    // rules, not inside the preview.
    QrCodeScannerCameraPreviewDecoration(previewModifier)
    val contentModifier = Modifier
        .padding(AvmThemeAccessor.dimensions.spacingMedium)
        .fillMaxSize()
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        // In landscape the horizontal insets apply to the whole row as well, with the preview on
        // the start side and the texts after it.
        Row(modifier = contentModifier.qrScannerPadding(WindowInsets.safeDrawing)) {
            QrCodeScannerCameraPreview(camera, showInvalidContentError, previewModifier)
            Spacer(modifier = Modifier.width(AvmThemeAccessor.dimensions.spacingExtraLarge))
            QrCodeScannerCameraScreenTexts(instructionsMainTxt, instructionsSecondaryTxt)
        }
    } else {
        Column(modifier = contentModifier) {
            QrCodeScannerCameraPreview(camera, showInvalidContentError, previewModifier)
            Spacer(modifier = Modifier.height(AvmThemeAccessor.dimensions.spacingLarge))
            QrCodeScannerCameraScreenTexts(instructionsMainTxt, instructionsSecondaryTxt)
        }
    }
}

@Composable
private fun QrCodeScannerCameraScreenTexts(instructionsMainTxt: String, instructionsSecondaryTxt: String) {
    // The texts take the remaining space and are start-aligned from the top. The secondary line
    // uses the theme's secondary text colour.
    Column(modifier = Modifier
        .fillMaxSize()
        .padding(top = AvmThemeAccessor.dimensions.spacingMedium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        fdsBody1Regular(instructionsMainTxt)
        fdsBody2Regular(instructionsSecondaryTxt, color = AvmThemeAccessor.colors.textSecondary)
    }
}

/**
 * When camera is null, the view gets no controller and release is skipped.
 */
@Composable
private fun QrCodeScannerCameraPreview(
    camera: AvmQrCodeScannerCamera?,
    showInvalidContentError: Boolean,
    modifier: Modifier,
) {
    Box(
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The factory runs once per view instance, so the controller is assigned once. onRelease
        // frees the camera when this view leaves composition.
        AndroidView(
            modifier = modifier
                .clip(RoundedCornerShape(AvmThemeAccessor.dimensions.spacingExtraLarge)),
            factory = { context ->
                PreviewView(context).apply {
                    // FILL_CENTER crops the feed to fill the square. COMPATIBLE mode uses a
                    // TextureView, which draws inside the view hierarchy and so follows the
                    // rounded clip.
                    scaleType = PreviewView.ScaleType.FILL_CENTER
                    implementationMode = PreviewView.ImplementationMode.COMPATIBLE
                    controller = camera?.cameraController
                }
            },
            onRelease = {
                camera?.release()
            }
        )
        // While the flag is true, a second corner frame fades in at the bottom centre of the box.
        // It gets a bare Modifier, so it takes none of the preview's sizing.
        AnimatedVisibility(visible = showInvalidContentError, enter = fadeIn(), exit = fadeOut()) {
            QrCodeScannerCameraPreviewDecoration(Modifier)
        }
    }

}

/**
 * The caller's modifier sizes an inner box padded by spacingLarge, and each corner image aligns to
 * one of its corners. A null contentDescription marks the images as decorative.
 */
@Composable
private fun QrCodeScannerCameraPreviewDecoration(
    modifier: Modifier,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Box(
            modifier = modifier.padding(
                AvmThemeAccessor.dimensions.spacingLarge,
            ),
        ) {
            Image(
                painter = painterResource(id = R.drawable.CORNER_UP_LEFT),
                contentDescription = null,
                modifier = Modifier.align(Alignment.TopStart)
            )
            Image(
                painter = painterResource(id = R.drawable.CORNER_DOWN_LEFT),
                contentDescription = null,
                modifier = Modifier.align(Alignment.BottomStart)
            )
            Image(
                painter = painterResource(id = R.drawable.CORNER_DOWN_RIGHT),
                contentDescription = null,
                modifier = Modifier.align(Alignment.BottomEnd)
            )
            Image(
                painter = painterResource(id = R.drawable.CORNER_UP_RIGHT),
                contentDescription = null,
                modifier = Modifier.align(Alignment.TopEnd)
            )
        }
    }
}

/**
 * The title comes from the service_tag string. The close icon calls onScanCanceled, and the action
 * calls toggleTorch. The bar holds no state of its own.
 */
@Composable
private fun QrScannerTopBar(
    onScanCanceled: () -> Unit,
    toggleTorch: () -> Unit,
) {
    FdsTopBar(
        stringResource(id = R.string.service_tag),
        navigationIcon = {
            IconButton(onClick = onScanCanceled) {
                Icon(
                    painterResource(id = R.drawable.XMARK), ""
                )
            }
        },
        actions = {
            IconButton(onClick = toggleTorch) {
                // The icon is always FLASHLIGHT_ON, whatever the torch's current state.
                Icon(
                    painter = painterResource(id = R.drawable.FLASHLIGHT_ON),
                    contentDescription = ""
                )
            }
        }
    )
}

/* ---------- Utils ---------- */

private fun Modifier.qrScannerPadding(insets: WindowInsets): Modifier =
    windowInsetsPadding(insets.only(WindowInsetsSides.Horizontal))
