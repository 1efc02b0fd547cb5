package de.zalriza.android.one.pelririo.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.fds.textviews.Body1Text
import app.fds.textviews.Body2Text
import fds.FdsBigIconListItem
import fds.fdsH3SemiBold
import fds.atoms.FdsHint
import fdslist.FdsList
import fdstheme.AppTheme

/**
 * Adds medium top spacing before the hint. The second line appears only when subText is non-null.
 */
@Composable
fun ButtonAndLedHintCard(text: String, subText: String? = null) {
    Spacer(
        modifier = Modifier.padding(
            top = AppTheme.spacings.medium,
        )
    )
    FdsHint {
        Body2Text.fdsBody2SemiBold(
            text = text,
        )
        if (subText != null) {
            Body2Text.fdsBody2Regular(
                text = subText,
            )
        }
    }
}

/**
 * Shows two items in a fixed order: the to-be-connected item, then an item titled by
 * getDescription with the connect-to icon and text.
 */
@Composable
fun ButtonAndLedHintList(config: ConnectionHintBase) {
    val context = LocalContext.current
    FdsList {
        FdsBigIconListItem(title = config.getToBeConnectedTitle(context), iconResourceId = config.getToBeConnectedIconResId()) {
            Body1Text.fdsBody1SemiBold(
                text = config.getToBeConnectedText(context),
            )
        }
        FdsBigIconListItem(title = config.getDescription(context), iconResourceId = config.getConnectToIconResId()) {
            Body1Text.fdsBody1SemiBold(
                text = config.getConnectToText(
                    context,
                ),
            )
        }
    }
}

/**
 * A null title or description is skipped without leaving space. additionalContent, when given,
 * always comes after the list.
 */
@Composable
fun ButtonAndLedHintScreen(
    title: String?,
    description: String?,
    config: ConnectionHintBase,
    additionalContent: (@Composable () -> Unit)? = null,
) {
    WizardPageScaffold {
        title?.let {
            fdsH3SemiBold(
                text = it,
                modifier = Modifier.padding(bottom = AppTheme.spacings.large),
                false,
            )
        }

        description?.let {
            Body1Text.fdsBody1Regular(text = description)
        }

        ButtonAndLedHintList(config = config)

        additionalContent?.invoke()
    }
}
