package components.utils

import android.annotation.SuppressLint
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

class WindowSizeClass {

    @SuppressLint("ComposableNaming")
    companion object {
        val current: WindowSizeClass
            @Composable
            get() {
                // The instance comes from the composition local, so the first caller fixes the
                // size class for every reader of that instance.
                val windowSizeClass = localWindowSizeClass.current
                windowSizeClass.updateSizeClass()
                return windowSizeClass
            }
    }

    /**
     * Reading isCompact or isExpanded before current has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sizeClass: SizeClass

    val isCompact: Boolean
        get() {
            return sizeClass == SizeClass.COMPACT
        }

    val isExpanded: Boolean
        get() {
            return sizeClass == SizeClass.EXPANDED
        }

    // The size class is determined only once, on first access
    @Composable
    private fun updateSizeClass() {
        if (!::sizeClass.isInitialized) {
            val configuration = LocalConfiguration.current

            val orientation = configuration.orientation

            // The window's size in dp (the adaptive library that reports it by breakpoints is not
            // served in the version that has them).
            val heightDp = configuration.screenHeightDp
            val widthDp = configuration.screenWidthDp

            // landscape checks the height breakpoint, portrait the width breakpoint
            sizeClass = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Breakpoints are in dp. For example, a landscape phone that is 411 dp tall is
                // COMPACT, while a portrait window that is 600 dp wide is EXPANDED.
                if (heightDp >= 480) {
                    SizeClass.EXPANDED
                }else {
                    SizeClass.COMPACT
                }
            }else {
                if (widthDp >= 600) {
                    SizeClass.EXPANDED
                } else {
                    SizeClass.COMPACT
                }
            }
        }
    }

    enum class SizeClass {
        COMPACT,
        EXPANDED
    }
}
