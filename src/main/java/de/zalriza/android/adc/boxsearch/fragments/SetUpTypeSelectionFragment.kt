/*
 * Shows the set-up type selection screen as Compose content and sends its two actions to the
 * fragment's navigator. The constructor's BarVisibility is stored as insetFlags. The inherited
 * isBottomInsetEnabled and isTopInsetEnabled flags then decide which sides are added to the
 * horizontal inset padding. onCreateView asks for a bar style once started and wraps the Logger
 * composable in a Box padded by the safe-drawing insets for those sides.
 */
package de.zalriza.android.adc.boxsearch.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView

import de.zalriza.android.adc.boxsearch.api.BarVisibility
import de.zalriza.android.adc.boxsearch.api.applyBarStyleWhenStarted
import de.zalriza.android.adc.boxsearch.onboarding.Logger

import v8.ColorIds

class SetUpTypeSelectionFragment(insetSetup: BarVisibility = BarVisibility()) :
    BaseBoxSearchFragment() {

    private var insetTypes: WindowInsetsSides = WindowInsetsSides.Horizontal

    /**
     * With both flags set, insetTypes becomes Horizontal + Bottom + Top. With neither, only the
     * left and right safe-drawing insets are padded.
     */
    init {
        insetFlags = insetSetup.toPair()
        if (isBottomInsetEnabled) {
            insetTypes = insetTypes + WindowInsetsSides.Bottom
        }
        if (isTopInsetEnabled) {
            insetTypes = insetTypes + WindowInsetsSides.Top
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        applyBarStyleWhenStarted(true, false, ColorIds.bar_background)
        return ComposeView(requireContext()).apply {
            setContent {
                Box(
                    modifier = Modifier
                        .windowInsetsPadding(WindowInsets.safeDrawing.only(insetTypes))
                ) {
                    Logger(
                        onShowOnboarding = {
                            navigator?.showOnboarding()
                        },
                        onNextClick = {
                            when {
                                // Next resumes the search only when the navigator reports Wi-Fi as
                                // connected. When that is false or unknown, onboarding is shown
                                // instead, and with no navigator both branches do nothing.
                                navigator?.isWifiConnected == true -> {
                                    navigator?.onResumeSearch()
                                }
                                else -> {
                                    navigator?.showOnboarding()
                                }
                            }
                        },
                    )
                }
            }
        }
    }
}
