/*
 * Builds the Compose UI for a connection hint. ButtonAndLedHintScreen places these inside a
 * WizardPageScaffold in this order: an optional title, an optional description, a two-item icon
 * list and an optional extra slot. The list's texts and icons all come from the ConnectionHintBase
 * config, which is read with the composition's Context. ButtonAndLedHintCard is a separate hint
 * box that the screen does not use.
 */
package de.zalriza.android.one.pelririo.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.fds.textviews.FdsBody1SemiBold as fdsBody1SemiBold
import app.fds.textviews.FdsBody2Regular as fdsBody2Regular
import app.fds.textviews.FdsBody2SemiBold as fdsBody2SemiBold
import app.fds.textviews.FdsBigIconListItem
import app.fds.textviews.FdsH3SemiBold as fdsH3SemiBold
import fds.atoms.FdsHint
import lists.FdsList
import ui.theme.AppTheme

@Composable
fun ButtonAndLedHintCard(text: String, subText: String? = null) {
    // Top padding on an empty Spacer leaves a medium gap above the hint.
    Spacer(
        modifier = Modifier.padding(
            top = AppTheme.spacings.medium,
        )
    )
    FdsHint {
        fdsBody2SemiBold(
            text = text,
        )
        // With no subText the hint shows only the bold line.
        if (subText != null) {
            fdsBody2Regular(
                text = subText,
            )
        }
    }
}

@Composable
fun ButtonAndLedHintList(config: ConnectionHintBase) {
    val context = LocalContext.current
    FdsList {
        FdsBigIconListItem(text = config.getToBeConnectedTitle(context), icon = config.getToBeConnectedIconResId()) {
            fdsBody1SemiBold(
                text = config.getToBeConnectedText(context),
            )
        }
        // The second item's heading is the config description, not a title getter.
        FdsBigIconListItem(text = config.getDescription(context), icon = config.getConnectToIconResId()) {
            fdsBody1SemiBold(
                text = config.getConnectToText(
                    context,
                ),
            )
        }
    }
}

@Composable
fun ButtonAndLedHintScreen(
    title: String?,
    description: String?,
    config: ConnectionHintBase,
    additionalContent: (@Composable () -> Unit)? = null,
) {
    WizardPageScaffold {
        // A null title drops the heading together with its large bottom gap.
        title?.let {
            fdsH3SemiBold(
                text = it,
                modifier = Modifier.padding(bottom = AppTheme.spacings.large),
                false,
            )
        }

        description?.let {
            fdsBody1Regular(text = description)
        }

        ButtonAndLedHintList(config = config)

        additionalContent?.invoke()
    }
}
