package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object DialogStrings {
    const val feedbackTitle = R.string.feedback_title
    const val noAppToOpen = R.string.no_app_to_open
    const val permissionMessage = R.string.permission_message
    const val permissionTitle = R.string.permission_title
}
