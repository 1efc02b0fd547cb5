/*
 * Builds the wizard screens for activating mesh and for connecting a repeater. Both wrap
 * ButtonAndLedHintScreen with a title, the shared setup info text and a connection hint. The
 * trailing content of each screen is filled by one of the private helpers below: a done card with
 * a collapsible info card, a done card with text, or a divider with a success text.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import cards.ContentCard
import de.zalriza.android.one.pelririo.views.ButtonAndLedHintCard
import de.zalriza.android.one.pelririo.views.ButtonAndLedHintList
import de.zalriza.android.one.pelririo.views.ButtonAndLedHintScreen
import de.zalriza.android.one.pelririo.views.ConnectionHintBase
import de.zalriza.android.one.pelririo.views.RepeaterConnectionHint
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Divider
import androidx.compose.ui.unit.Dp
import app.fds.textviews.Body1Text
import app.fds.textviews.TextViewUtils
import ui.theme.AvmThemeAccessor as FdsTheme

/**
 * The screen always shows the title-only done card and the collapsible card. expandAdditionalInfo
 * only sets whether that card starts open; it defaults to closed.
 */
@Composable
internal fun ActivateMeshScreen(
	connectionHint: ConnectionHintBase,
	repeaterHint: RepeaterConnectionHint,
	expandAdditionalInfo: Boolean = false,
) {
	ButtonAndLedHintScreen(
		stringResource(R.string.wizard_step_mesh_activation_title),
		stringResource(R.string.internet_setup_setup_info),
		connectionHint,
	) {
		ContinuationHintWithCollapsable(
			repeaterHint,
			expandAdditionalInfo,
		)
	}
}

/**
 * repeaterCount is passed as the format argument of the title string, so the title can name how
 * many repeaters are meant.
 */
@Composable
internal fun ConnectRepeaterScreen(
	repeaterCount: Int,
	repeaterHint: ConnectionHintBase,
	wasCompletedInTheVeryFirstStep: Boolean,
) {
	ButtonAndLedHintScreen(
		stringResource(
			R.string.wizard_step_repeater_connection_title,
			repeaterCount,
		),
		stringResource(R.string.internet_setup_setup_info),
		repeaterHint,
	) {
		// When true, a done card with both a title and a body text is shown. When false, a divider
		// followed by the repeater success text is shown instead.
		if (wasCompletedInTheVeryFirstStep) {
			ButtonAndLedHintCard(
				stringResource(R.string.wizard_step_repeater_connection_alldone_title),
				stringResource(R.string.wizard_step_repeater_connection_alldone_text),
			)
		} else {
			ContinuationHintWithDivider()
		}
	}
}

@Composable
private fun ContinuationHintWithCollapsable(
	repeaterHint: RepeaterConnectionHint,
	expandAdditionalInfo: Boolean = false,
) {
	// Unlike the card in ConnectRepeaterScreen, this done card gets only a title. The details go
	// in the collapsible card below.
	ButtonAndLedHintCard(
		stringResource(R.string.wizard_step_repeater_connection_alldone_title),
	)

	ContentCard(
		title = stringResource(R.string.additional_device_info),
		expandedByDefault = expandAdditionalInfo,
		content = {
			Column {
				Body1Text(
					stringResource(
						R.string.wizard_step_mesh_activation_overview_alldone_security_text,
					),
				)

				// Comes after the security text, so the repeater's button and LED steps appear at
				// the bottom of the expanded card.
				ButtonAndLedHintList(repeaterHint)
			}
		},
	)
}

@Composable
private fun ContinuationHintWithDivider() {
	// The band fills the width and takes the header divider height from TextViewUtils. The divider
	// is centred vertically within it.
	DividerLine(
		Modifier.defaultMinSize(minHeight = FdsTheme.spacing.default),
		TextViewUtils.Defaults.defaultHeaderDividerHeight(),
		Alignment.Center,
	)

	Body1Text(
		stringResource(R.string.internet_setup_setup_success_info_repeaters),
	)
}

/** A divider line placed at [alignment] in a full-width band of [height]. */
@Composable
private fun DividerLine(modifier: Modifier, height: Dp, alignment: Alignment) {
	Box(modifier.fillMaxWidth().height(height), contentAlignment = alignment) {
		Divider()
	}
}
