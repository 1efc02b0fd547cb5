package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.ConnectionStateView
import de.zalriza.android.one.pelririo.views.ErrorDoubleLineConfig
import de.zalriza.android.one.pelririo.views.HeaderSectionWithIcon
import de.zalriza.android.one.pelririo.views.LineDesignPair
import de.zalriza.android.one.pelririo.views.PendingToUnknownLine
import de.zalriza.android.one.pelririo.views.Status
import de.zalriza.android.one.pelririo.views.SuccessLine
import de.zalriza.android.one.pelririo.views.SuccessToErrorLine
import de.zalriza.android.one.pelririo.views.SuccessToPendingLine
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import app.internet2.InternetRoute.CableVerifyConnection
import app.mesh.config.CableProvider
import app.fds.textviews.Body1Text
import app.fds.textviews.Body2Text
import ui.theme.AvmThemeAccessor

/**
 * Renders one verification page for the given state. Every `when` below has no `else`, so adding a
 * state to CableVerifyConnection forces each one to be updated.
 */
@Composable
private fun VerificationScreen(
    step: Int,
    state: CableVerifyConnection,
    actionButtonCallback: () -> Unit = {},
) {
    // Read once here because the line designs below take a plain Context rather than being
    // composables.
    val context = LocalContext.current
    WizardPageScaffold {
        //  Headline Status View
        val (labelText, statusHeadlineByState) =
            when (state) {
                is CableVerifyConnection.SyncPreparing ->
                    Pair(
                        stringResource(R.string.res_0x7f120741_ee_cable_internetprovider_is_starting_title),
                        Status.Loading,
                    )

                is CableVerifyConnection.SyncOnGoing ->
                    Pair(
                        stringResource(R.string.res_0x7f120740_ee_cable_internetprovider_is_running_title),
                        Status.Loading,
                    )

                is CableVerifyConnection.SyncFailure ->
                    Pair(
                        stringResource(R.string.res_0x7f12073f_ee_cable_internetprovider_failed_title),
                        Status.Error,
                    )

                is CableVerifyConnection.SyncSuccess ->
                    Pair(
                        stringResource(R.string.res_0x7f120742_ee_cable_internetprovider_is_success_title),
                        Status.Success,
                    )

                is CableVerifyConnection.ActivationFailure ->
                    Pair(
                        stringResource(R.string.res_0x7f1207c6_ee_module_activation_failed_title),
                        Status.Error,
                    )
            }

        HeaderSectionWithIcon(
            headlineText = labelText,
            state = statusHeadlineByState,
            modifier = Modifier.padding(bottom = AvmThemeAccessor.spacings.m),
        )

        // Wizard Status Line View
        val stateLine: LineDesignPair =
            when (state) {
                is CableVerifyConnection.SyncPreparing -> PendingToUnknownLine(context)
                is CableVerifyConnection.SyncOnGoing -> SuccessToPendingLine(context)
                is CableVerifyConnection.SyncFailure -> ErrorDoubleLineConfig(context)
                is CableVerifyConnection.SyncSuccess -> SuccessLine(context)
                is CableVerifyConnection.ActivationFailure -> SuccessToErrorLine(context)
            }

        // The trailing content slot is left empty; only the step number and line design are drawn.
        ConnectionStateView(
            step = step,
            lineDesignPair = stateLine,
        ) {}

        //  Description View
        val descriptionHeadlineText: String =
            when (state) {
                is CableVerifyConnection.SyncFailure ->
                    stringResource(R.string.res_0x7f12057f_ee_cable_internetprovider_failed_text)

                is CableVerifyConnection.SyncOnGoing ->
                    stringResource(R.string.res_0x7f120580_ee_cable_internetprovider_is_running_text)

                is CableVerifyConnection.SyncPreparing ->
                    stringResource(R.string.res_0x7f120581_ee_cable_internetprovider_is_starting_description)

                is CableVerifyConnection.SyncSuccess ->
                    stringResource(R.string.res_0x7f120582_ee_cable_internetprovider_is_success_text)

                is CableVerifyConnection.ActivationFailure -> state.provider.getActivationFailureString()
            }

        Body1Text(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = AvmThemeAccessor.spacings.l),
            text = descriptionHeadlineText,
        )

        AnimatedVisibility(
            visible = state is CableVerifyConnection.ActivationFailure,
        ) {
            // The repeated check lets `state.provider` be read through a smart cast. While the
            // exit animation runs after the state has changed, this renders nothing.
            if (state is CableVerifyConnection.ActivationFailure) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Body1Text(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(
                                    top = AvmThemeAccessor.spacings.o,
                                    bottom = AvmThemeAccessor.spacings.o,
                                    start = AvmThemeAccessor.spacings.e,
                                ),
                        text =
                            when (state.provider) {
                                // Providers other than Vodafone and O2 get an empty text here.
                                CableProvider.PROVIDER_VODAFONE -> stringResource(R.string.res_0x7f1205cb_ee_cable_internetprovider_failed_error_code_description_2_vodafone)
                                CableProvider.PROVIDER_O2 -> stringResource(R.string.res_0x7f1205c9_ee_cable_internetprovider_failed_error_code_description_2_o2)
                                else -> ""
                            },
                    )
                    // Only O2 gets this second, smaller line; every other provider gets an empty
                    // string.
                    Body2Text(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(top = AvmThemeAccessor.spacings.m, start = AvmThemeAccessor.spacings.e),
                        text =
                            when (state.provider) {
                                CableProvider.PROVIDER_O2 -> stringResource(R.string.res_0x7f12050e_ee_cable_internetprovider_failed_error_code_description_1_o2)
                                else -> ""
                            },
                    )
                }
            }
        }

        // The retry button appears for any sync failure, but for an activation failure only when
        // the provider is Vodafone. Its click runs actionButtonCallback, which defaults to a
        // no-op.
        AnimatedVisibility(
            visible =
                state is CableVerifyConnection.SyncFailure || (
                    state is CableVerifyConnection.ActivationFailure &&
                        (state as? CableVerifyConnection.ActivationFailure)?.provider == CableProvider.PROVIDER_VODAFONE
                ),
        ) {
            //  Action Button
            FdsButton(
                label = stringResource(id = R.string.res_0x7f1200e1_ee_action_seconnectionscheck),
                modifier =
                    Modifier
                        .padding(top = AvmThemeAccessor.spacings.j)
                        .fillMaxWidth(),
                variant = ButtonVariant.PRIMARY,
                onClick = actionButtonCallback,
            )
        }
    }
}

/**
 * The resource identifiers make these branches exceed the line length limit.
 */
@Suppress("MaxLineLength")
@Composable
private fun CableProvider.getActivationFailureString(): String =
    when (this) {
        CableProvider.PROVIDER_VODAFONE -> stringResource(R.string.res_0x7f1205cb_ee_cable_internetprovider_failed_error_code_description_2_vodafone)
        CableProvider.PROVIDER_O2 -> stringResource(R.string.res_0x7f1205c9_ee_cable_internetprovider_failed_error_code_description_2_o2)
        else -> stringResource(R.string.res_0x7f12057e_ee_cable_internetprovider_failed_text)
    }
