/*
 * Draws the update-available screen as a padded, scrollable column. When the entry is null the
 * column is empty. Otherwise it shows a header, a bordered card comparing the installed and
 * available versions, a switch and a caution hint that is visible only while the switch is off.
 * The switch keeps no state of its own: checked comes from the caller, and each change goes back
 * out through onToggle. The header subtitle and the hint text come from string arrays and are
 * chosen by the connected client.
 */
package de.zalriza.android.one.pelririo.modules.update

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import fds.atoms.FdsHint
import connection.ConnectedClient
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextSwitch
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.HeaderSectionWithIcon
import de.zalriza.android.one.pelririo.views.Status
import de.zalriza.android.one.utils.UrlHelper
import de.zalriza.efa.api.models.boxconfig.BoxVersion
import androidx.compose.foundation.clickable as onClick
import app.setup4.determineClientConnectedToString
import ui.theme.AvmThemeAccessor
import app.fds.textviews.Body1Text
import app.fds.textviews.captionRegular as CaptionLinkText
import app.fds.textviews.captionRegular as CaptionText
import app.update.UpdateEntry

/**
 * Padding is applied before verticalScroll, so the padding sits outside the scrolling region.
 */
@androidx.compose.runtime.Composable
internal fun UpdateAvailableScreen(
    entry: UpdateEntry?,
    checked: Boolean,
    onToggle: (Boolean) -> Unit,
    connectedTo: ConnectedClient,
) {
    Column(
        modifier = Modifier
            .padding(
                start = AvmThemeAccessor.spacings.m,
                end = AvmThemeAccessor.spacings.m,
                bottom = AvmThemeAccessor.spacings.m
            )
            .verticalScroll(rememberScrollState())
    ) {
        // A null entry leaves an empty padded column instead of a placeholder, so nothing appears
        // until the view model supplies an update entry.
        when (entry) {
            null -> {}
            else -> TelbeViaUpdateInfo(entry, checked, onToggle, connectedTo)
        }
    }
}

@androidx.compose.runtime.Composable
private fun TelbeViaUpdateInfo(
    entry: UpdateEntry,
    checked: Boolean,
    onToggle: (Boolean) -> Unit,
    connectedTo: ConnectedClient
) {
    Column {
        // determineClientConnectedToString picks the subtitle from the
        // info_form_perform_box_update array using connectedTo.
        HeaderSectionWithIcon(
            title = stringResource(id = R.string.ee_query_update),
            state = Status.Info,
            subtitle = determineClientConnectedToString(connectedTo, R.array.info_form_perform_box_update)
        )
        TelbeViaUpdateInfoList(
            Modifier.padding(
                top = AvmThemeAccessor.spacings.m,
                bottom = AvmThemeAccessor.spacings.m
            ), entry
        )

        // Switch
        FdsTextSwitch(
            text = stringResource(id = R.string.initial_setup_telbevia_update_info_update_switch_title),
            checked = checked,
            onCheckedChange = onToggle
        )

        // Hint
        AnimatedVisibility(
            visible = !checked,
            modifier = Modifier.padding(
                top = AvmThemeAccessor.spacings.m
            ),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // The hint is composed only while checked is false and fades in and out on each
            // change. Its subtext comes from the update_repeater_hint array and is chosen by the
            // client type.
            FdsHint(
                text = stringResource(id = R.string.ee_caution),
                subText = determineClientConnectedToString(connectedTo, R.array.update_repeater_hint)
            )
        }
    }
}

@Composable
private fun TelbeViaUpdateInfoList(modifier: Modifier = Modifier, entry: UpdateEntry) {
    // Both version strings go through BoxVersion.parse(...).displayString. The card therefore
    // shows the parsed display form, not the raw label and detail text.
    Surface(
        modifier = modifier,
        shape = AvmThemeAccessor.shapes.card,
        border = BorderStroke(1.dp, AvmThemeAccessor.colors.border),
        content = {
            Column {
                // entry.label is treated as the installed version and entry.detail as the
                // available one.
                val currentVersion = BoxVersion.parse(entry.label).displayString
                // detail (the new version) must be non-null here, or this throws NullPointerException during
                // composition. currentVersion is passed without that assertion.
                val newVersion = BoxVersion.parse(entry.detail!!).displayString

                TelbeViaUpdateInfoListItem(
                    title = stringResource(id = R.string.ee_installed_version),
                    text = currentVersion
                )

                // The 1dp inset on each side matches the 1dp border width of the card.
                Divider(
                    modifier = Modifier.padding(
                        start = 1.dp,
                        end = 1.dp
                    )
                )

                // Only the available-version row receives a release-notes link. entry.summary is
                // used as the URL, and a null summary hides the link.
                TelbeViaUpdateInfoListItem(
                    title = stringResource(id = R.string.ee_available_version),
                    text = newVersion,
                    releaseNotesLink = entry.summary
                )
            }
        }
    )
}

@Composable
private fun TelbeViaUpdateInfoListItem(
    title: String,
    text: String,
    releaseNotesLink: String? = null
) {
    // The context is captured during composition because the click lambda runs later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current

    Column(modifier = Modifier.padding(all = AvmThemeAccessor.spacings.s)) {
        Body1Text(
            text = title,
            modifier = Modifier.padding(bottom = AvmThemeAccessor.spacings.xs)
        )

        CaptionText(text = text)

        // The link and the spacers around it appear only when a link is given. CaptionLinkText and
        // CaptionText are both aliases of captionRegular, so the link differs only by its link
        // colour and its click modifier.
        if (releaseNotesLink != null) {
            Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.m))
            // The link text is a fixed string resource. The URL itself is never shown and is only
            // opened through UrlHelper when the text is clicked.
            CaptionLinkText(
                text = stringResource(id = R.string.initial_setup_telbevia_update_info_release_notes),
                modifier = Modifier.onClick { UrlHelper.openUrl(context, releaseNotesLink) },
                color = AvmThemeAccessor.colors.link,
            )
            Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.m))
        }
    }
}
