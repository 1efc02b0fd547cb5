/*
 * Drives the camera permission flow from a Compose state value. CameraPermissionHandler reruns its
 * effect each time the state changes. DO_UPDATE checks the permission and either marks it GRANTED
 * at once or starts the system request, whose answer sets GRANTED or REVOKED. GRANTED calls
 * onCameraPermissionGranted, and REVOKED opens the app's settings screen. The caller moves the
 * state to start the flow.
 */
package de.zalriza.android.avm_qr_code_scanner

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import app.logging.AppLogger

@Composable
fun CameraPermissionHandler(context: Context, cameraPermissionState: MutableState<CameraPermissionState>, onCameraPermissionGranted: () -> Unit) {
    // The launcher is registered during composition and remembered, so it survives recomposition
    // and can be launched later from the effect.
    val requestPermissionLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        onPermissionResult(cameraPermissionState, isGranted)
    }

    // Because the effect is keyed on the value, it reruns only when the value changes; assigning
    // the same value again triggers nothing.
    LaunchedEffect(cameraPermissionState.value) {
        when (cameraPermissionState.value) {
            CameraPermissionState.GRANTED -> {
                AppLogger.instance.debug("CameraPermissionHandler", "CameraPermissionState.GRANTED")
                onCameraPermissionGranted()
            }
            CameraPermissionState.DO_UPDATE -> {
                AppLogger.instance.debug("CameraPermissionHandler", "CameraPermissionState.DO_UPDATE")
                requestCameraPermission(context, requestPermissionLauncher) {
                    AppLogger.instance.debug("CameraPermissionHandler", "CameraPermissionState.GRANTED")
                    // Setting GRANTED restarts the effect, and the GRANTED branch then calls
                    // onCameraPermissionGranted.
                    cameraPermissionState.value = CameraPermissionState.GRANTED
                }
            }
            CameraPermissionState.REVOKED -> {
                AppLogger.instance.debug("CameraPermissionHandler", "CameraPermissionState.REVOKED")
                openAppSettings(context)
            }
            // Nothing happens here; the flow waits until the state is set to another value.
            CameraPermissionState.UNKNOWN -> {
                AppLogger.instance.debug("CameraPermissionHandler", "CameraPermissionState.UNKNOWN")
            }
        }
    }
}

private fun onPermissionResult(cameraPermissionState: MutableState<CameraPermissionState>, isGranted: Boolean) {
    if (isGranted) {
        cameraPermissionState.value = CameraPermissionState.GRANTED
    }
    else {
        // Any refusal maps to REVOKED, so the effect then sends the user to the app settings
        // instead of asking again.
        cameraPermissionState.value = CameraPermissionState.REVOKED
    }
}

fun requestCameraPermission(context: Context, requestPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>, onPermissionGranted: () -> Unit) {
    checkAndRequestPermission(context, requestPermissionLauncher, onPermissionGranted)
}

fun openAppSettings(context: Context) {
    startAppSettingsIntent(context)
}

private fun checkAndRequestPermission(context: Context, requestPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>, onPermissionGranted: () -> Unit) {
    val permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
        // The permission is already held, so the launcher is not used and no dialog appears.
        onPermissionGranted.invoke()
    } else {
        requestPermissionLauncher.launch(Manifest.permission.CAMERA)
    }
}

private fun startAppSettingsIntent(context: Context) {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        // A "package" URI carrying this app's package name opens the details page of this app.
        data = Uri.fromParts("package", context.packageName, null)
    }

    context.startActivity(intent)
}
