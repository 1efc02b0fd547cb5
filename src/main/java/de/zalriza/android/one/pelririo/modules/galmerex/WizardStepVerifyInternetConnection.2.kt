package de.zalriza.android.one.pelririo.modules.galmerex

import android.content.Context

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import app.fds.textviews.Body1Text
import textviews.FdsBulletListItem
import fds.atoms.FdsHint

import app.internet2.InternetRoute
import tariff.AccessType
import app.router.info.RouterType
import ui.theme.AvmThemeAccessor

import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.ConnectionMedium
import de.zalriza.android.one.pelririo.views.ConnectionStateView
import de.zalriza.android.one.pelririo.views.ConnectionTechnologyIcon
import de.zalriza.android.one.pelririo.views.ErrorLineConfig
import de.zalriza.android.one.pelririo.views.HeaderSectionWithIcon
import de.zalriza.android.one.pelririo.views.LineDesignPair
import de.zalriza.android.one.pelririo.views.PendingLineConfig
import de.zalriza.android.one.pelririo.views.Status
import de.zalriza.android.one.pelririo.views.SuccessLine
import de.zalriza.android.one.pelririo.views.SuccessLineConfig
import de.zalriza.android.one.pelririo.views.SuccessToErrorLine
import de.zalriza.android.one.pelririo.views.SuccessToPendingLine
import de.zalriza.android.one.utils.UrlHelper

@Composable
private fun ShowVerifyConnectionError(
    modifier: Modifier,
    access: AccessType,
    meshUplinkType: RouterType?,
) {
    // Read here during composition because the click lambda below runs outside composition and
    // cannot read LocalContext itself.
    val context = LocalContext.current

    Column(
        modifier = modifier,
    ) {
        // Every non-fiber type is listed instead of an else branch, so a new AccessType constant
        // has to be placed here deliberately.
        when (access) {
            AccessType.MOBILE,
            AccessType.ATA,
            AccessType.WIFI,
            AccessType.UNKNOWN,
            AccessType.CABLE,
            AccessType.DSL,
                -> {

                // ONT and third-party uplinks get only the troubleshoot_1 text as plain body text;
                // all other uplinks get it as a bullet followed by troubleshoot_0.
                if (meshUplinkType == RouterType.ONT || meshUplinkType == RouterType.THIRD_PARTY_ROUTER) {
                    Body1Text(text = stringResource(R.string.mesh_router_set_up_connection_troubleshoot_1))
                } else {
                    FdsBulletListItem(
                        text = stringResource(R.string.mesh_router_set_up_connection_troubleshoot_1),
                    )
                    FdsBulletListItem(
                        text = stringResource(R.string.mesh_router_set_up_connection_troubleshoot_0),
                    )
                }
                FdsHint(
                    title = stringResource(R.string.mesh_router_set_up_connection_troubleshoot_more_question),
                    description = stringResource(R.string.mesh_router_set_up_connection_troubleshoot_more_description),
                    modifier = Modifier.padding(top = AvmThemeAccessor.spacings.sectionSpacing),
                )
            }

            // Fiber always shows only troubleshoot_1, whatever the uplink type, and replaces the
            // generic hint with a help button.
            AccessType.FIBER -> {
                Body1Text(text = stringResource(R.string.mesh_router_set_up_connection_troubleshoot_1))
                FdsHint(
                    title = stringResource(R.string.mesh_router_set_up_connection_troubleshoot_more_question_fiber),
                    modifier = Modifier.padding(top = AvmThemeAccessor.spacings.sectionSpacing),
                    cta = {
                        AvmButton(
                            variant = ButtonVariant.TERTIARY_NO_PADDING,
                            text = stringResource(R.string.button_text_help),
                            onClick = { UrlHelper.openUrlFromResource(context, R.string.button_text_help) },
                            iconRes = R.drawable.ic_open_external,
                        )
                    },
                )
            }
        }
    }
}

/**
 * Ten separate parameters exceed the detekt limit; the warning is silenced instead of grouping
 * them.
 */
@Suppress("detekt:LongParameterList")
@Composable
private fun VerifyInternetConnectionScreen(
    @DrawableRes statusIconRes: Int,
    status: Status,
    lineDesign: LineDesignPair,
    isSuccess: Boolean,
    isError: Boolean,
    showHelp: Boolean,
    access: AccessType,
    connectionId: String?,
    connectionName: String?,
    meshUplinkType: RouterType?,
) {
    // Padding comes before verticalScroll, so the page margins stay fixed while the content
    // scrolls inside them.
    Column(
        modifier = Modifier
            .padding(
                start = AvmThemeAccessor.spacings.pageSpacing,
                end = AvmThemeAccessor.spacings.pageSpacing,
                bottom = AvmThemeAccessor.spacings.pageSpacing,
            ).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Status header title
        HeaderSectionWithIcon(
            text =
                if (meshUplinkType == RouterType.THIRD_PARTY_ROUTER) {
                    // Uplink to a third-party router
                    if (isError) {
                        // isError is tested before isSuccess, so when both are true the error
                        // title wins; the third-party branch uses a "connection lost" wording
                        // instead.
                        stringResource(R.string.mesh_router_set_up_connection_lost)
                    } else if (isSuccess) {
                        stringResource(R.string.mesh_router_set_up_connection_success_3rd_party_router)
                    } else {
                        stringResource(R.string.mesh_router_set_up_connection_progress_3rd_party_router)
                    }
                } else {
                    // Any other uplink
                    if (isError) {
                        stringResource(R.string.mesh_router_set_up_connection_error)
                    } else if (isSuccess) {
                        stringResource(R.string.mesh_router_set_up_connection_success)
                    } else {
                        stringResource(R.string.mesh_router_set_up_connection_loading)
                    }
                },
            status = status,
            modifier =
                Modifier
                    .padding(
                        bottom = AvmThemeAccessor.spacings.headerSpacing,
                    ),
        )

        // Uplink lines
        ConnectionStateView(
            statusIconRes = statusIconRes,
            lineDesignPair = lineDesign,
            toLeftSideLogoId = if (meshUplinkType == RouterType.THIRD_PARTY_ROUTER) R.drawable.ic_router_large else null,
        ) {
            // An ONT uplink always shows the ONT icon, whatever the access type; otherwise only
            // fiber gets an icon and the other access types leave the slot empty.
            if (meshUplinkType == RouterType.ONT) {
                ConnectionTechnologyIcon(ConnectionMedium.ONT)
            } else {
                when (access) {
                    AccessType.MOBILE,
                    AccessType.ATA,
                    AccessType.WIFI,
                    AccessType.UNKNOWN,
                    AccessType.CABLE,
                    AccessType.DSL,
                        -> Unit

                    AccessType.FIBER -> {
                        ConnectionTechnologyIcon(ConnectionMedium.FIBER)
                    }
                }
            }
        }

        // Status text
        AnimatedVisibility(
            visible = !isError,
        ) {
            Column {
                // The spacer sits inside the animated block so the gap disappears together with
                // the text.
                Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.sectionSpacing))
                Body1Text(
                    modifier = Modifier.fillMaxWidth(),
                    text =
                        if (isSuccess) {
                            if (meshUplinkType == RouterType.THIRD_PARTY_ROUTER) {
                                stringResource(R.string.mesh_router_set_up_internet_route_connection_content_success_3rd_party_router)
                            } else if (connectionId == "oma_lan") {
                                stringResource(R.string.mesh_router_set_up_internet_route_connection_content_success)
                            } else {
                                // Falls back to the generic success text when connectionName is
                                // null.
                                connectionName?.let { stringResource(R.string.mesh_router_set_up_internet_route_connection_content_success_with_router, it) }
                                    ?: stringResource(R.string.mesh_router_set_up_internet_route_connection_content_success)
                            }
                        } else {
                            stringResource(id = R.string.mesh_router_set_up_internet_route_connection_content_loading)
                        },
                )
            }
        }

        // Error content
        AnimatedVisibility(
            visible = isError,
        ) {
            // Visibility is the inverse of the status text above, so once an animation settles
            // only one of the two blocks is shown.
            ShowVerifyConnectionError(
                modifier = Modifier.padding(top = AvmThemeAccessor.spacings.sectionSpacing),
                access = access,
                meshUplinkType = meshUplinkType,
            )
        }

        // Help content
        AnimatedVisibility(visible = showHelp) {
            // Help text depends only on showHelp and can appear together with either the status
            // text or the error content.
            Body1Text(text = stringResource(R.string.mesh_router_set_up_connection_help))
        }
    }
}

/**
 * Fiber access or an ONT uplink picks the two-part line designs (SuccessToPending, SuccessLine,
 * SuccessToError); every other uplink gets the single-state configs. Neither when has an else
 * branch, so a new LoadState subtype has to be mapped in both.
 */
private fun selectUplinkView(
    routeState: InternetRoute.LoadState,
    context: Context,
    access: AccessType,
    meshUplinkType: RouterType?,
): LineDesignPair =
    if (access == AccessType.FIBER || meshUplinkType == RouterType.ONT) {
        when (routeState) {
            is InternetRoute.LoadState.ProgressState -> SuccessToPendingLine(context)
            is InternetRoute.LoadState.SuccessState -> SuccessLine(context)
            is InternetRoute.LoadState.ErrorState -> SuccessToErrorLine(context)
        }
    } else {
        when (routeState) {
            is InternetRoute.LoadState.ProgressState -> PendingLineConfig(context)
            is InternetRoute.LoadState.SuccessState -> SuccessLineConfig(context)
            is InternetRoute.LoadState.ErrorState -> ErrorLineConfig(context)
        }
    }
