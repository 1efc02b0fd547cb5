package de.zalriza.android.branolia.homenetwork.ui.components

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.branolia.homenetwork.ui.viewmodels.HomeNetworkViewModel
import topbar.DefaultTopBar

/**
 * The top bar of the network tab: its title, the back button, the highlight icon of the VPN state
 * and the VPN toggle, which hands each change to [viewModel].
 */
@Composable
fun BranoLiaHomeNetworkTopBar(
    viewModel: HomeNetworkViewModel,
    onBackClick: () -> Unit,
) {
    val highlight by viewModel.highlight.collectAsStateWithLifecycle()
    val vpnToggleSelected by viewModel.vpnToggleSelected.collectAsStateWithLifecycle()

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
            Switch(
                checked = vpnToggleSelected,
                onCheckedChange = { checked ->
                    if (checked) viewModel.selectVpnToggle() else viewModel.unselectVpnToggle()
                },
            )
        },
    )
}
