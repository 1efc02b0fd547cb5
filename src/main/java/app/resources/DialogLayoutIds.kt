package app.resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object DialogLayoutIds {
    const val consentDialog = R.layout.analytics_consent_dialog
}
