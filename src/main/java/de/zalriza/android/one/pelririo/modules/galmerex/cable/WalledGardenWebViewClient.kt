/*
 * Relays WebView page state to two callbacks: the loaded flag goes false when a page starts and
 * true once its content is committed visible, and back availability tracks canGoBack on each
 * history update.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

class WalledGardenWebViewClient(
    private val setBackEnabled: (Boolean) -> Unit,
    private val setFullyLoaded: (Boolean) -> Unit,
) : WebViewClient() {

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        // Fires when new content first draws, possibly before all subresources finish.
        setFullyLoaded(true)
    }

    /**
     * Re-reading canGoBack after each history update keeps back handling in step with navigation.
     */
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        setBackEnabled(view!!.canGoBack())
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        setFullyLoaded(false)
    }

}
