/*
 * Builds a dialog fragment that lets the user switch analytics collection on or off and shows a
 * privacy page bundled in the app's assets. onCreateDialog builds the alert with a title and a
 * positive button, then inflates the content view. The checkbox starts from the current opt-out
 * state, and its listener opts in or out and posts the new value as a fragment result. Before the
 * WebView loads the page, it is set to darken with the system night mode. It is destroyed in
 * onDestroyView.
 */
package app.privacy.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.analytics.Analytics
import app.resources.DialogLayoutIds
import app.resources.StringIds
import app.resources.ViewIds

/**
 * Shows analytics consent dialog and misc. privacy info
 */
class AnalyticsConsentDialog : DialogFragment() {

    /**
     * Assigned in createDialogView, which onCreateDialog calls, and released in onDestroyView.
     */
    private lateinit var webView: WebView

    /**
     * Creates checkbox listener
     *
     * Toggles analytics collection based on checkbox state & notifies parent that the checkbox
     * state may have changed
     */
    private fun createCheckedChangeListener(): CompoundButton.OnCheckedChangeListener {
        return CompoundButton.OnCheckedChangeListener { _, isChecked ->
            when {
                isChecked -> {
                    // Opting in needs a context, so while the fragment is detached the opt-in is
                    // skipped but the checked result is still posted.
                    context?.let { c -> Analytics.getInstance().optIn(c) }
                    setFragmentResult(
                        "analyticsCheckBoxRequestKey",
                        bundleOf("analyticsCheckBox" to true)
                    )
                }
                else -> {
                    // Opting out takes no context, so it runs even when the fragment is detached.
                    Analytics.getInstance().optOut()
                    setFragmentResult(
                        "analyticsCheckBoxRequestKey",
                        bundleOf("analyticsCheckBox" to false)
                    )
                }
            }
        }
    }

    /**
     * Creates a dialog view with a toggle for analytics collection & info about privacy policies
     */
    private fun createDialogView(): View {
        val view = View.inflate(context, DialogLayoutIds.consentDialog, null)

        val checkBox: CheckBox = view.findViewById(ViewIds.checkBox)
        // Checked means not opted out, so the box mirrors the stored choice when the dialog opens.
        checkBox.isChecked = !Analytics.getInstance().isOptedOut()
        // Attached after the starting state is set, so that setting it does not opt in or out or
        // post a result.
        checkBox.setOnCheckedChangeListener(createCheckedChangeListener())

        webView = view.findViewById(ViewIds.webView)
        // Dark settings go on before loadUrl so the page is first drawn with them.
        applyDarkMode(webView)
        webView.loadUrl("file:///android_asset/${view.context?.getString(StringIds.consentPage)}")

        return view
    }

    /**
     * @return true when dark theme is active, false in light theme or null if unknown
     */
    private fun Context?.isDarkModeEnabled(): Boolean? {
        // Masks uiMode down to its night bits; a null context or missing resources gives null,
        // which falls to the else branch.
        return when (this?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
        ) {
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            else -> null
        }
    }

    /**
     * If the webview supports it, enables dark mode when it is active and disables it otherwise
     */
    private fun applyDarkMode(webView: WebView) {
        // An unknown night mode (null) is treated as light.
        val isDark = context.isDarkModeEnabled() == true

        when {
            // The algorithmic-darkening setting wins when supported, force-dark is the fallback,
            // and if neither is supported the WebView is left unchanged.
            WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING) -> {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.settings, isDark)
            }
            WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)-> when{
                isDark ->  WebSettingsCompat.setForceDark(webView.settings, WebSettingsCompat.FORCE_DARK_ON)
                else -> WebSettingsCompat.setForceDark(webView.settings, WebSettingsCompat.FORCE_DARK_OFF)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(StringIds.title)
        // Posts the closed result before dismissing, on its own request key, apart from the
        // checkbox result.
        builder.setPositiveButton(StringIds.positiveButton) { _, _ ->
            setFragmentResult("analyticsDialogClosedRequestKey",
                bundleOf("analyticsDialogClosed" to true))
            dismiss()
        }
        // Inflating here also assigns webView, before the dialog is created.
        val view = createDialogView()
        builder.setView(view)
        val dialog = builder.create()
        return dialog
    }

    override fun onDestroyView() {
        // Frees the WebView before the superclass tears the view down.
        webView.destroy()
        super.onDestroyView()
    }

    companion object
}
