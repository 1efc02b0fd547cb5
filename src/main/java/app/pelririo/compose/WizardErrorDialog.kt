/*
 * Shows an error dialog for a failed request: WizardErrorDialog picks a detailed layout when the
 * exception is a RestException and a generic fallback for any other exception. In the detailed
 * path, KnownErrorDialog builds the headline from every error's code and the message from the
 * first error. It hands the remaining errors, the action button and the optional support link to
 * FdsDialog as composable slots. The support link leads to openHelpPage for non-local errors,
 * while local errors run the caller's support callback instead; the fallback's secondary action
 * always opens the help page.
 */
package app.pelririo.compose

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.auth.model.getErrorButtonRes
import app.auth.model.getErrorCategoryRes
import app.auth.model.getErrorMessage
import app.auth.model.getErrorTitleRes
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.one.commondata.models.network.RestError
import de.zalriza.android.one.commondata.models.network.RestException
import de.zalriza.android.one.pelririo.WebViewActivity
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.settings.activities.FeedbackActivity
import fds.atoms.DialogType
import fds.atoms.FdsDialog
import ui.theme.AvmThemeAccessor

@Composable
private fun KnownErrorDialog(
    modifier: Modifier = Modifier,
    context: Context,
    exception: RestException,
    isLocal: Boolean,
    isWizard: Boolean,
    onActionCallback: (() -> Unit)? = null,
    onSupportCallback: (() -> Unit)? = null,
) {
    // Joins every error's numeric code with the default ", " separator, so two errors with codes
    // 401 and 502 yield "401, 502" for the headline.
    val errorCode = exception.getErrors().joinToString { it.errorCodeText }
    val category: String = stringResource(exception.getErrorCategoryRes())

    val errorTitle: String = stringResource(
        R.string.general_error_headline_code_for_error_dialog,
        errorCode
    )

    // The main message comes only from the first error, so getErrors() must be non-empty here
    // because first() throws on an empty list; the remaining errors are rendered through
    // additionalErrors.
    val message: CharSequence = exception.getErrors().first().getErrorMessage(
        context,
        exception.getErrors().first().errorMessage,
        isLocal,
        isWizard
    )

    FdsDialog(
        modifier = modifier,
        dialogType = DialogType.ERROR,
        title = errorTitle,
        subTitle = category,
        message = message,
        additionalInformation = { additionalErrors(exception, context, isLocal, isWizard) },
        button = { errorActionButton(exception, isWizard, onActionCallback) },
        link = { supportButton(exception, isLocal, onSupportCallback, context) },
    )
}

@Composable
private fun errorActionButton(
    exception: RestException,
    isWizard: Boolean,
    onActionCallback: (() -> Unit)?,
) {
    // The button label depends on the first error and on whether the dialog runs inside the
    // wizard; a null onActionCallback makes the click do nothing.
    fdsButton(
        text = (stringResource(exception.getErrors().first().getErrorButtonRes(isWizard))),
        modifier = Modifier.fillMaxWidth(),
        onClick = { onActionCallback?.invoke() },
    )
}

@Composable
private fun supportButton(
    exception: RestException,
    isLocal: Boolean,
    onSupportCallback: (() -> Unit)?,
    context: Context,
) {
    // A null resource means this error has no support link, and the link slot is left empty.
    val errorResource = exception.getErrors().first().getErrorTitleRes(isLocal)
    if (errorResource != null) {
        fdsButton(
            text = stringResource(errorResource),
            modifier = Modifier.fillMaxWidth(),
            variant = ButtonVariant.TERTIARY,
            onClick = {
                if (isLocal) {
                    onSupportCallback?.invoke()
                } else {
                    openHelpPage(context)
                }
            },
        )
    }
}

@Composable
private fun additionalErrors(
    exception: RestException,
    context: Context,
    isLocal: Boolean,
    isWizard: Boolean,
) {
    if (exception.getErrors().size > 1) {
        // Skips the first error, whose message is already the dialog's main message; with errors
        // A, B and C only B and C are listed, each followed by a spacer.
        exception.getErrors().drop(1).forEach { error: RestError ->
            fdsBody1Regular(
                error.getErrorMessage(
                    context,
                    error.errorMessage,
                    isLocal,
                    isWizard,
                )
            )
            Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.itemSpacing))
        }
    }
}

/**
 * Renders the parsed numeric error code as text for the headline.
 */
private val RestError.errorCodeText: CharSequence
    get() = parsedErrorCode.errorCode.code.toString()

/**
 * A dialog to display errors.
 */
@Composable
fun WizardErrorDialog(
    modifier: Modifier = Modifier,
    exception: Exception,
    isLocal: Boolean,
    isWizard: Boolean,
    onFeedbackCallback: (() -> Unit)? = null,
    onSupportCallback: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    when (exception) {
        is RestException -> {
            KnownErrorDialog(
                modifier = modifier,
                context = context,
                exception = exception,
                isLocal = isLocal,
                isWizard = isWizard,
                onActionCallback = onFeedbackCallback,
                onSupportCallback = onSupportCallback,
            )
        }

        else -> {
            // When onFeedbackCallback is set, invoke() returns Unit and the elvis branch is
            // skipped; when it is null, the safe call yields null and FeedbackActivity is started
            // instead.
            UnknownErrorDialog(
                modifier = modifier,
                onPrimaryPressed = {
                    onFeedbackCallback?.invoke() ?: FeedbackActivity.start(context)
                },
                onSecondaryPressed = { openHelpPage(context) },
            )
        }
    }
}

private fun openHelpPage(context: Context) {
    // Reads the help page URL from the repository at click time and opens it in WebViewActivity.
    val helpPageUrl = RepositoryProvider.getPelriRioRepository().helpPageUrl
    WebViewActivity.start(context, helpPageUrl)
}
