package de.zalriza.android.one.pelririo

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import configs.StatusConfig
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import de.zalriza.android.one.homenetwork.devicedetail.LoadingState

// Shows a loading animation until the page content becomes visible, then the WebView itself.
@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun WebViewWithLoadingSpinner(modifier: Modifier = Modifier, uri: String) {
    val context = LocalContext.current
    val backEnable = remember { mutableStateOf(true) }
    // The WebView is created once and kept across recompositions, so the same instance, with its
    // history and loaded page, is handed to AndroidView each time it reappears.
    val webView = remember { mutableStateOf(WebView(context)) }
    val isFullyLoaded = remember { mutableStateOf(false) }

    // Keyed on Unit, so the client is set and the URL loaded only once while this composable stays
    // in composition.
    LaunchedEffect(Unit) {
        webView.value.apply {
            webViewClient =
                object : WebViewClient() {
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        // Back is intercepted only when the WebView had history at the start of
                        // the latest navigation. Otherwise back falls through to the default
                        // handling.
                        backEnable.value = view!!.canGoBack()
                        // Every navigation hides the WebView behind the spinner again, which
                        // removes the AndroidView from composition until content is visible.
                        isFullyLoaded.value = false
                    }

                    override fun onPageCommitVisible(view: WebView?, url: String?) {
                        super.onPageCommitVisible(view, url)
                        // This fires when the first content of the new page is drawn, not when all
                        // resources have finished loading.
                        isFullyLoaded.value = true
                    }
                }
            settings.javaScriptEnabled = true
            loadUrl(uri)
        }
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        if (!isFullyLoaded.value) {
            AvmStatefulLottieAnimation(
                animationRes = StatusConfig.animationRes,
                size = 48.dp,
                loadingState = LoadingState.Loading,
                config = StatusConfig,
                onCT = { StatusConfig.StatusStep.PROGRESS }
            )
        } else {
            AndroidView(
                factory = { webView.value },
                modifier = Modifier.fillMaxSize(),
                update = { webView.value = it }
            )
        }
    }

    BackHandler(enabled = backEnable.value, onBack = { webView.value.goBack() })
}
