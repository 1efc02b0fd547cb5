/*
 * Holds composable lambdas as fields of one object, so each lambda is created once when the object
 * is initialised and is then reused. fdsListContent renders three numbered hint items.
 * routerButtonContent draws the wiring hint screen with no-op callbacks, and wiringHintContent
 * places it in a scaffold with both buttons hidden. screenContent wraps the dialog lambda in a
 * default scaffold.
 */
package de.zalriza.android.one.pelririo.modules.wifi

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.wizard.WizardScreenScaffold
import icons.DeviceIconMapper
import icons.DeviceIconMapper.IconSize
import app.fds.textviews.FdsNumberedListItem

/**
 * Composable lambdas used by the WiFi wiring hint screens.
 */
internal object ComposableSingletons {

    /**
     * The receiver is ColumnScope, so this lambda has to be invoked inside a Column, which stacks
     * the three items vertically.
     */
    val fdsListContent: (@Composable ColumnScope.() -> Unit) = @Composable {

        FdsNumberedListItem(
            1,
            stringResource(id = R.string.ee_label_family_helper_repeater_wizard)
        )
        FdsNumberedListItem(2, stringResource(id = R.string.ee_label_repeater_wizard_start_hint2))
        FdsNumberedListItem(3, stringResource(id = R.string.ee_label_repeater_wizard_start_hint3))
    }

    val emptyRouterContent: @Composable () -> Unit = { }

    val placeholderContent: @Composable () -> Unit = { }

    private val routerButtonContent: @Composable (PaddingValues) -> Unit = @Composable {
        // The !! throws a NullPointerException if the mapper returns no icon for ROUTER at this
        // size.
        val resId = DeviceIconMapper.getIconResId("ROUTER", IconSize.COLORED_LARGE)!!
        RepeaterWiringHintScreen(resId, R.drawable.handhabelfrau,
            onNextClick = { },
            onBackClick = { })
    }

    private val wiringHintContent: @Composable () -> Unit = @Composable {
        WizardScreenScaffold(
            isBackButtonVisible = false,
            isNextButtonVisible = false,
            content = routerButtonContent
        )
    }

    private val dialogContent: (@Composable (PaddingValues) -> Unit) = {
        ImportantInfoDialog(
            onDismiss = { },
            onPrimaryClick = { },
            onSecondaryClick = { })
    }

    private val screenContent: (@Composable () -> Unit) = @Composable {
        WizardScreenScaffold(
            content = dialogContent
        )
    }

}
