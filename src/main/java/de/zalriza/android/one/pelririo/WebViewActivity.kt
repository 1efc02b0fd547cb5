/*
 * Shows a web page full screen inside a Compose scaffold, with a loading animation while the page
 * loads. start puts the URL into an intent extra, and onCreate reads it back and passes it to a
 * composable. That composable keeps one remembered WebView together with flags for load progress
 * and back handling, which the WebViewClient callbacks update. While a page is loading, only the
 * animation is composed. Once its content is visible, the WebView is placed into the layout.
 */
package de.zalriza.android.one.pelririo

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Scaffold
import androidx.compose.ui.Modifier

import theme.AppTheme
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import configs.StatusConfig
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import de.zalriza.android.one.homenetwork.devicedetail.LoadingState

class WebViewActivity : ComponentActivity() {
    companion object {
        /**
         * The URL travels under the "EXTRA_UTL_TO_OPEN" key, which must match the key read in
         * onCreate.
         */
        fun start(context: Context, urlToOpen: String) {
            Intent(context, WebViewActivity::class.java)
                .putExtra("EXTRA_UTL_TO_OPEN", urlToOpen)
                .apply {
                    context.startActivity(this)
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        // Returns null if the extra is missing, and orEmpty below turns that into an empty string.
        val urlToOpen = intent.getStringExtra("EXTRA_UTL_TO_OPEN")

        setContent {
            AppTheme {
                Scaffold(
                    modifier = Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing)
                ) { paddingValue ->
                    WebViewWithLoadingSpinner(
                        modifier = Modifier
                            .padding(paddingValue),
                        url = urlToOpen.orEmpty()
                    )
                }
            }
        }

    }
}


// Shows a loading animation until the page content becomes visible, then the WebView itself.
@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun WebViewWithLoadingSpinner(modifier: Modifier = Modifier, url: String) {
    val context = LocalContext.current
    // Starts as true, so back presses go to WebView.goBack until the first history update sets the
    // real canGoBack value.
    val backEnable = remember { mutableStateOf(true) }
    // Created once per composition and kept across recompositions, so the same WebView is reused
    // when the spinner is swapped out for the AndroidView.
    val webView = remember { mutableStateOf(WebView(context)) }
    val isFullyLoaded = remember { mutableStateOf(false) }

    // With a Unit key this runs once when the composable enters composition. It installs the
    // client before loadUrl so the callbacks see the first page load.
    LaunchedEffect(Unit) {
        webView.value.apply {
            webViewClient =
                object : WebViewClient() {
                    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                        super.doUpdateVisitedHistory(view, url, isReload)
                        // Back is intercepted only when the WebView has history after the latest
                        // navigation. Otherwise back falls through to the default handling.
                        backEnable.value = view!!.canGoBack()
                    }

                    // Each new navigation hides the WebView again and brings the spinner back
                    // until that page commits.
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        isFullyLoaded.value = false
                    }

                    // The page is treated as ready once its first content is visible, not when
                    // loading fully finishes.
                    override fun onPageCommitVisible(view: WebView?, url: String?) {
                        super.onPageCommitVisible(view, url)
                        isFullyLoaded.value = true
                    }
                }
            settings.javaScriptEnabled = true
            loadUrl(url)
        }
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // While false, the AndroidView is not composed at all. The WebView instance still lives in
        // the remembered state and keeps loading.
        if (!isFullyLoaded.value) {
            AvmStatefulLottieAnimation(
                animationRes = StatusConfig.animationRes,
                size = 48.dp,
                state = LoadingState,
                config = StatusConfig,
                toMarker = { StatusConfig.StatusStep.PROGRESS }
            )
        } else {
            // The factory returns the remembered instance rather than creating a new one, so page
            // state survives the spinner toggling.
            AndroidView(
                factory = { webView.value },
                modifier = Modifier.fillMaxSize(),
                update = { webView.value = it }
            )
        }
    }

    // When disabled, back falls through to the activity's default handling.
    BackHandler(enabled = backEnable.value, onBack = { webView.value.goBack() })
}
