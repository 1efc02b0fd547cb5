/*
 * Shows the wizard's final confirmation page: a header with the product name, a scrollable middle
 * part and a confirm button fixed below it. The bullet list in the middle is picked from the
 * variant and, for two repeater variants, from the connected client. An optional question block
 * follows the bullets. One local flag records the click: once it is set it keeps the button
 * selected, and the same click reports back through onConfirm. The two repeater variants need a
 * non-null clientConnectedTo, because a null there throws while the screen is composed.
 */
package de.zalriza.android.one.pelririo.modules.update

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import connection.ConnectedClient
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton as fdsButton
import de.zalriza.android.adc.fds_deprecated.fds_molecules.TelbeViaHeader
import de.zalriza.android.adc.fds_deprecated.fds_molecules.TelbeViaHeaderSpacer
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import app.fds.textviews.FdsBulletListItem
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.fds.textviews.FdsBody1SemiBold as fdsBody1SemiBold
import ui.theme.AvmThemeAccessor

/**
 * Der [FinishScreen] zeigt den Abschluss-Screen an.
 *
 * @param text Der Name des Produkts, der im Header und im Infotext angezeigt wird.
 * @param clientConnectedTo Das entsprechende [ConnectedClient], mit dem der Client verbunden ist.
 * @param variant Hinweis, welche der Varianten anzuwenden ist.
 * @param onConfirm Die Funktion, welche aufgerufen wird, sobald der Nutzer auf "Bestätigen" klickt.
 */
@Composable
fun FinishScreen(
    text: String,
    clientConnectedTo: ConnectedClient?,
    variant: FinishScreenVariant,
    showPairingRequiredTextIfAny: Boolean,
    questionText: String?,
    onConfirm: () -> Unit,
) {
    // Kept with remember, not rememberSaveable, so the flag lasts across recompositions but not
    // across a configuration change; it is only ever set to true, so after the first click the
    // button stays selected.
    var confirmed by remember { mutableStateOf(false) }

    Column(
        Modifier
            .fillMaxSize()
            .padding(bottom = AvmThemeAccessor.spacings.medium)
    ) {
        TelbeViaHeaderSpacer()

        TelbeViaHeader(
            showAttentionBadge = false,
            telbeViaModel = text,
            showInternetInfoOverlay = false,
        )

        // weight(1f) limits this column to the height left over by the header and the button, so
        // long content scrolls inside it instead of pushing the button off screen.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = AvmThemeAccessor.spacings.medium)
        ) {
            // The product name is passed as the format argument, so it appears both in the header
            // and in this title.
            AvmInfoTitleText(
                title = stringResource(R.string.finish_screen_text, text),
            )

            // The when is used as an expression over the enum and has no else branch, so a new
            // FinishScreenVariant constant will not compile until a branch is added here; for
            // example, FRITZ_BOX_WITHOUT_NUMBERS gives three bullets, its own bullet1 followed by
            // the with-number bullets 3 and 4.
            val bulletPoints = when (variant) {
                FinishScreenVariant.FRITZ_BOX_WITH_NUMBERS -> listOf(
                    stringResource(R.string.finish_screen_text_telbevia_with_number_bullet3),
                    stringResource(R.string.finish_screen_text_telbevia_with_number_bullet4)
                )
                FinishScreenVariant.FRITZ_BOX_WITHOUT_NUMBERS -> listOf(
                    stringResource(R.string.finish_screen_text_telbevia_without_number_bullet1),
                    stringResource(R.string.finish_screen_text_telbevia_with_number_bullet3),
                    stringResource(R.string.finish_screen_text_telbevia_with_number_bullet4)
                )
                FinishScreenVariant.MESH_MASTER_PART_OF_MESH_SET -> listOf(
                    stringResource(R.string.finish_screen_text_mesh_repeater_already_pared_bullet3)
                )
                FinishScreenVariant.MESH_MASTER_NOT_PART_OF_MESH_SET -> listOf(
                    stringResource(R.string.finish_screen_text_telbevia_with_number_bullet3),
                    stringResource(R.string.finish_screen_text_mesh_master_bullet3)
                )
                // The nested when covers FRITZ_BOX, REPEATER, MESH_SET and null without an else:
                // FRITZ_BOX gets the no_set bullet1 and REPEATER or MESH_SET get the with_set
                // bullet1, each followed by the same already_pared bullet3.
                FinishScreenVariant.MESH_REPEATER_PART_OF_MESH_SET -> when (clientConnectedTo) {
                    ConnectedClient.FRITZ_BOX -> listOf(
                        stringResource(R.string.finish_screen_text_mesh_repeater_no_set_bullet1),
                        stringResource(R.string.finish_screen_text_mesh_repeater_already_pared_bullet3)
                    )
                    ConnectedClient.REPEATER, ConnectedClient.MESH_SET -> listOf(
                        stringResource(R.string.finish_screen_text_mesh_repeater_with_set_bullet1),
                        stringResource(R.string.finish_screen_text_mesh_repeater_already_pared_bullet3)
                    )
                    // The exception is thrown during composition, so a caller using this variant
                    // must pass a non-null client.
                    null -> {
                        throw IllegalStateException("There ist not string for WizardFlowFinishType.MESH_REPEATER_PART_OF_MESH_SET and clientConnectedTo == null.")
                    }
                }
                // The client mapping is the same as for MESH_REPEATER_PART_OF_MESH_SET, but the
                // list holds only that one bullet and no second one.
                FinishScreenVariant.MESH_REPEATER_NOT_PART_OF_MESH_SET -> listOf(
                    when (clientConnectedTo) {
                        ConnectedClient.FRITZ_BOX -> stringResource(R.string.finish_screen_text_mesh_repeater_no_set_bullet1)
                        ConnectedClient.REPEATER, ConnectedClient.MESH_SET -> stringResource(R.string.finish_screen_text_mesh_repeater_with_set_bullet1)
                        null -> {
                            throw IllegalStateException("There ist not string for WizardFlowFinishType.MESH_REPEATER_NOT_PART_OF_MESH_SET and clientConnectedTo == null.")
                        }
                    }
                )
                FinishScreenVariant.MESH_REPEATER_WITH_APP_INSTANCE -> listOf(
                    stringResource(R.string.finish_screen_text_mesh_master_bullet3)
                )
            }

            // Bullets are drawn in list order, all with the same icon and the theme's icon tint.
            for (bulletPoint in bulletPoints) {
                FdsBulletListItem(
                    text = bulletPoint,
                    bulletIcon = 2131231033,
                    bulletColor = AvmThemeAccessor.colors.iconTint,
                )
            }

            // isNullOrBlank lets questionText through as a non-null String only when it holds a
            // character that is not whitespace; an empty or all-space text hides the whole block,
            // spacer included.
            if (!questionText.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.medium))
                fdsBody1SemiBold(text = stringResource(R.string.finish_screen_text_question))
                // questionText is the format argument of both the success line and the
                // check-manually line below.
                fdsBody1Regular(
                    text = stringResource(
                        R.string.finish_screen_text_question_success,
                        questionText
                    )
                )
                fdsBody1Regular(
                    text = stringResource(
                        R.string.finish_screen_text_question_check_manually,
                        questionText
                    )
                )
            }
        }

        // Sits outside the scrolling column, so it stays visible; enabled follows
        // showPairingRequiredTextIfAny, and selected follows the confirmed flag.
        fdsButton(
            text = stringResource(R.string.finish_screen_button_text),
            modifier = Modifier
                .padding(horizontal = AvmThemeAccessor.spacings.medium)
                .padding(top = AvmThemeAccessor.spacings.large)
                .fillMaxWidth(),
            variant = ButtonVariant.PRIMARY,
            enabled = showPairingRequiredTextIfAny,
            iconResId = R.drawable.ic_avm_button,
            selected = confirmed,
            onClick = {
                confirmed = true
                onConfirm()
            }
        )
    }
}
