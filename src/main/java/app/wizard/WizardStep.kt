/*
 * Base class for one wizard screen, identified by route, holding mutable flags for navigation
 * buttons, skipping, completion, loading and the default error sheet. It reports screenName for
 * analytics tracking and offers empty enter, leave and refresh hooks.
 */
package app.wizard

import androidx.compose.runtime.Composable
import analytics.ScreenTracker
import stephandler.StepHandler

abstract class WizardStep(
    val route: String,
    val screenName: String,
    var canGoBackward: Boolean = true,
    var isSkippable: Boolean = false,
    var isCompleted: Boolean = false,
    var isNextButtonVisible: Boolean = true,
    var isPrevButtonVisible: Boolean = true,
    var isLoadingState: Boolean = false,
    var isDefaultErrorBottomSheetEnabled: Boolean = true,
) : ScreenTracker.ScreenNameSource {

    /** Steps override render or Render. */
    @Composable
    open fun render(stepHandler: StepHandler) = Render(stepHandler)

    @Composable
    open fun Render(stepHandler: StepHandler) {
    }

    override fun getAnalyticsTrackingScreenName(): String = screenName

    open fun onEnter() {
    }

    open fun onLeave() {
    }

    open fun onRefresh() {
    }
}
