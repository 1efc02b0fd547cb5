package de.zalriza.android.branolia.homenetwork.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.branolia.homenetwork.ui.viewmodels.HomeNetworkViewModel
import resources.StringIds
import topbar.DefaultTopBar
import ui.theme.AppTheme

/**
 * The top bar of the network tab: its title, the back button, the highlight icon of the VPN state
 * and the VPN toggle (with its label), which hands each change to [viewModel].
 */
@Composable
fun BranoLiaHomeNetworkTopBar(
    viewModel: HomeNetworkViewModel,
    onBackClick: () -> Unit,
) {
    val highlight by viewModel.highlight.collectAsStateWithLifecycle()
    // second: whether the VPN is on (first: whether its state is known)
    val vpnToggleState by viewModel.vpnToggleState.collectAsStateWithLifecycle()

    DefaultTopBar(
        titleText = stringResource(R.string.title_home_network),
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                BranoLiaHomeNetworkTopBarSingletons.topBarLambda()
            }
        },
        actions = {
            if (highlight != HomeNetworkViewModel.HighlightType.NONE) {
                Icon(painter = painterResource(highlight.drawableRes), contentDescription = null)
            }
            Row(
                modifier = Modifier.toggleable(value = vpnToggleState.second, role = Role.Switch) { checked ->
                    if (checked) viewModel.selectVpnToggle() else viewModel.unselectVpnToggle()
                },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(stringResource(StringIds.vpnSwitchLabel), color = AppTheme.colors.onTopBar)
                Switch(checked = vpnToggleState.second, onCheckedChange = null)
            }
        },
    )
}
