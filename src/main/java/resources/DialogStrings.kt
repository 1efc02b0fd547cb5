package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object DialogStrings {
    const val feedbackTitle = R.string.feedback_title
    const val noAppToOpen = R.string.no_app_to_open
    const val permissionMessage = R.string.permission_message
    const val permissionTitle = R.string.permission_title

    // the feedback screen's support data status (adc.feedback.viewmodel.FeedbackStateViews)
    const val SUPPORT_DATA_ID = R.string.feedback_support_data_id
    const val REACHABLE = R.string.feedback_status_reachable
    const val CHECKING = R.string.feedback_status_checking
    const val REQUESTING = R.string.feedback_status_requesting
    const val SUPPORT_DATA_ID_STATUS = R.string.feedback_status_support_data_id
    const val UNAVAILABLE_LOCAL = R.string.feedback_status_unavailable_local
    const val STATUS_UNAVAILABLE = R.string.feedback_status_unavailable
}
