package de.zalriza.android.one.pelririo

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.X0_2
import androidx.compose.foundation.layout.o1_2
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.s1_2
import androidx.compose.foundation.layout.x1_2
import androidx.compose.material.Scaffold
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier

import theme.AppTheme

class WebViewActivity : ComponentActivity() {
    companion object {
        /**
         * The extra key written here must match the key read in onCreate, or the URL is lost.
         */
        fun launch(context: Context, urlToOpen: String) {
            Intent(context, WebViewActivity::class.java)
                .putExtra("EXTRA_UTL_TO_OPEN", urlToOpen)
                .apply {
                    context.startActivity(this)
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content draws behind the system bars, so the Scaffold padding is applied to the web view
        // below.
        enableEdgeToEdge()

        // This is null when the activity is started without the extra. orEmpty below turns that
        // into an empty URL instead of failing.
        val urlToOpen = intent.getStringExtra("EXTRA_UTL_TO_OPEN")

        setContent {
            AppTheme {
                Scaffold(
                    modifier = s1_2.c(X0_2.f(Modifier, 1f), x1_2.e(o1_2.a, currentComposer, 6))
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
