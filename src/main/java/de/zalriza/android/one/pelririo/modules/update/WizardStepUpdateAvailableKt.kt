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
import androidx.compose.material.g0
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
import modifiers.onClick
import setup.determineClientConnectedToString
import ui.theme.AvmThemeAccessor
import app.fds.textviews.Body1Text
import typography.CaptionLinkText
import typography.CaptionText
import typography.TextColors
import app.update.UpdateEntry

@androidx.compose.runtime.Composable
internal fun UpdateAvailableScreen(
    entry: UpdateEntry?,
    checked: Boolean,
    onToggle: (Boolean) -> Unit,
    connectedTo: ConnectedClient,
) {
    // Padding comes before verticalScroll, so the margins stay fixed while the content scrolls
    // inside them.
    Column(
        modifier = Modifier
            .padding(
                start = AvmThemeAccessor.Spacings.m,
                end = AvmThemeAccessor.Spacings.m,
                bottom = AvmThemeAccessor.Spacings.m
            )
            .verticalScroll(rememberScrollState())
    ) {
        // A null entry leaves the padded column empty, with no header, switch or hint.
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
        // The body text is picked from the array to match the connected client type.
        HeaderSectionWithIcon(
            title = stringResource(id = R.string.ee_query_update),
            status = Status.Info,
            text = determineClientConnectedToString(connectedTo, R.array.info_form_perform_box_update)
        )
        TelbeViaUpdateInfoList(
            Modifier.padding(
                top = AvmThemeAccessor.Spacings.m,
                bottom = AvmThemeAccessor.Spacings.m
            ), entry
        )

        // Switch
        FdsTextSwitch(
            label = stringResource(id = R.string.initial_setup_telbevia_update_info_update_switch_title),
            checked = checked,
            onCheckedChange = onToggle
        )

        // Hint
        AnimatedVisibility(
            visible = !checked,
            modifier = Modifier.padding(
                top = AvmThemeAccessor.Spacings.m
            ),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // Shown only while the update switch is off. It fades in and out as the user toggles,
            // warning about skipping the update.
            FdsHint(
                title = stringResource(id = R.string.ee_caution),
                text = determineClientConnectedToString(connectedTo, R.array.update_repeater_hint)
            )
        }
    }
}

@Composable
private fun TelbeViaUpdateInfoList(modifier: Modifier = Modifier, entry: UpdateEntry) {
    Surface(
        modifier = modifier,
        shape = AvmThemeAccessor.Shapes.card,
        border = g0.f(),
        content = {
            Column {
                val currentVersion = BoxVersion.parse(entry.currentVersion).toDisplayString()
                // newVersion must be non-null here, or this throws NullPointerException during
                // composition. currentVersion is passed without that assertion.
                val newVersion = BoxVersion.parse(entry.newVersion!!).toDisplayString()

                TelbeViaUpdateInfoListItem(
                    title = stringResource(id = R.string.ee_installed_version),
                    text = currentVersion
                )

                Divider(
                    modifier = Modifier.padding(
                        start = 1.dp,
                        end = 1.dp
                    )
                )

                TelbeViaUpdateInfoListItem(
                    title = stringResource(id = R.string.ee_available_version),
                    text = newVersion,
                    releaseNotesLink = entry.releaseNotesLink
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
    // Read during composition, because the click lambda runs outside composition and cannot read
    // LocalContext itself.
    val context = LocalContext.current

    Column(modifier = Modifier.padding(all = AvmThemeAccessor.Spacings.s)) {
        Body1Text(
            text = title,
            modifier = Modifier.padding(bottom = AvmThemeAccessor.Spacings.xs)
        )

        CaptionText(text = text)

        // Only the available-version item passes a link. The installed-version item uses the
        // default null and gets no link or spacers.
        if (releaseNotesLink != null) {
            Spacer(modifier = Modifier.height(AvmThemeAccessor.Spacings.m))
            CaptionLinkText(
                text = stringResource(id = R.string.initial_setup_telbevia_update_info_release_notes),
                modifier = Modifier.onClick { UrlHelper.openUrl(context, releaseNotesLink) },
                color = TextColors.Defaults.link,
            )
            Spacer(modifier = Modifier.height(AvmThemeAccessor.Spacings.m))
        }
    }
}
