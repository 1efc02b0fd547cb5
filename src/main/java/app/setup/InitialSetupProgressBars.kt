package app.setup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.wizard.WizardProgressBarWithMarkers
import de.zalriza.android.adc.wizard.WizardViewModel
import configs.ProgressStepConfig
import progressbar.ProgressBarState
import ui.theme.AvmThemeAccessor

/**
 * Progress state for the first installation wizard.
 */
class InitialSetupProgressBars(
    private val wizardViewModel: WizardViewModel,
    private val moduleConfiguration: InitialSetupModuleFactory.ModuleConfiguration
) : ProgressBarState {

    // last values handed in through the progress setters
    private var currentProgress = 0
    private var totalSteps = 0

    /**
     * Recomposes whenever currentModuleIndex emits, moving the current marker to the new module.
     */
    @Composable
    override fun Render() {
        // Observe module change
        val moduleIndex by wizardViewModel.currentModuleIndex.collectAsState()

        // get current spacings
        val spacingsSpacings = AvmThemeAccessor.spacings

        // The screen width is read from the current configuration, so the marker spacing is picked
        // again when that configuration changes.
        val config = LocalConfiguration.current


        // The minimum spacing is the theme spacing m plus the marker spacing, in dp and truncated
        // to Int. The result is used as the marker space in dp.
        val BreakpointWidth =
            WizardProgressBarWithMarkers.pickBreakpoint(config.screenWidthDp, (spacingsSpacings.m + WizardProgressBarWithMarkers.markerSpacing).value.toInt())

        // The progress config must hide the same modules the factory removed for this
        // configuration, so that the markers line up with moduleIndex.
        val progressConfig = when (moduleConfiguration) {
            // Setup without any hidden modules
            InitialSetupModuleFactory.ModuleConfiguration.FULL -> ProgressStepConfig.DefaultProgressConfig(BreakpointWidth)
            InitialSetupModuleFactory.ModuleConfiguration.NO_COUNTRY -> ProgressStepConfig.LocationExcludedConfig(BreakpointWidth)
            InitialSetupModuleFactory.ModuleConfiguration.NO_TELEPHONY -> ProgressStepConfig.TelephonyExcludedConfig(BreakpointWidth)
            InitialSetupModuleFactory.ModuleConfiguration.NO_COUNTRY_NO_TELEPHONY -> ProgressStepConfig.LocationTelephonyExcludedConfig(BreakpointWidth)
        }

        // Render progress bar with markers, control with module index
        WizardProgressBarWithMarkers(
            barWidth = BreakpointWidth.toFloat(),
            currentConfiguration = progressConfig,
            stepCount = moduleIndex,
        ).Render()
    }

    override fun setProgressValue(value: Int) {
        currentProgress = value
    }

    override fun setProgressTotal(total: Int) {
        totalSteps = total
    }
}
