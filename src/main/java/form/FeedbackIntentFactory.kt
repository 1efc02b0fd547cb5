/*
 * Builds a send intent whose body is the feedback text, a "--" separator, and then one detail per
 * line taken from the form state.
 */
package form

import android.content.Context
import android.content.Intent
import app.feedback.FeedbackFormState
import de.zalriza.android.one.R

/**
 * The mail that carries a feedback: the user's text, then the app's and the box's details and
 * the support data (its id, or on older boxes the file as an attachment).
 */
object FeedbackIntentFactory {

    fun buildIntent(context: Context, formState: FeedbackFormState): Intent {
        // Any lookup failure leaves the version null, and the intent is still built.
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        val details = buildList {
            // With no version, trim drops the trailing space.
            add("App: ${context.getString(R.string.app_name)} ${version.orEmpty()}".trim())
            add("Box OS: ${formState.fritzOS}")
            add("Box: ${formState.boxModel}")
            // A null id, or support data switched off, adds no line.
            formState.getSupportDataId()?.takeIf { formState.isSupportDataEnabled }?.let { add("Support data ID: $it") }
            if (formState.lastKnownError.isNotEmpty()) add("Last error: ${formState.lastKnownError}")
            if (formState.dsLiteEnabled) add("DS-Lite: on")
        }
        // The same switch also governs the attachment, so turning it off sends neither the id nor
        // the file.
        val attachment = formState.supportDataUri?.takeIf { formState.isSupportDataEnabled }
        return Intent(Intent.ACTION_SEND).apply {
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.feedback_mail_address)))
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_mail_subject))
            // For the text "Hi", the body begins "Hi\n\n--\nApp: …".
            putExtra(Intent.EXTRA_TEXT, formState.feedbackText + "\n\n--\n" + details.joinToString("\n"))
            if (attachment != null) {
                putExtra(Intent.EXTRA_STREAM, attachment)
                // The read grant lets the chosen mail app open the attached URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
    }
}
