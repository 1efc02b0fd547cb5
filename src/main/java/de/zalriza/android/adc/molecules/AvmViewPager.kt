/*
 * Shows a list of page composables in a horizontal Compose pager, with a row of tappable dot
 * indicators in the Scaffold's bottom bar, and also defines a ViewPager subclass whose touch
 * paging can be turned off. In the Compose path one pager state drives both parts: the pager's
 * current page picks the highlighted dot, and tapping a dot launches an animated scroll to that
 * page. The swipeable flag of the ViewPager subclass comes from a styled attribute and can be
 * changed later through the property.
 */
package de.zalriza.android.adc.molecules

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import ui.theme.AvmThemeAccessor

@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun AvmViewPager(pages: List<@Composable (() -> Unit)>) {
    // The page count lambda reads pages.size, so an empty list gives a pager with no pages and an
    // indicator row with no dots.
    val pagerState = rememberPagerState { pages.size }
    val scope = rememberCoroutineScope()
    val backgroundColor = MaterialTheme.colors.background
    Scaffold(
        backgroundColor = backgroundColor,
        bottomBar = {
          SimplePagerIndicator(
            selectedPage = pagerState.currentPage,
            pageCount = pages.size,
            onSelect = { index ->
              scope.launch {
                // animateScrollToPage is a suspend call, so it runs in the remembered composition
                // scope rather than in the click callback itself.
                pagerState.animateScrollToPage(index)
              }
            }
          )
        }
    ) {
        // The Scaffold's content padding is not applied, so this fixed 22 dp bottom padding is the
        // only inset from the bottom bar.
        HorizontalPager(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 22.dp),
            state = pagerState,
            verticalAlignment = Alignment.Top
        ) { page ->
            pages[page]()
        }
    }
}

@Composable
private fun SimplePagerIndicator(
  selectedPage: Int,
  pageCount: Int,
  onSelect: (Int) -> Unit
) {
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .height(44.dp),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Center
  ) {
    // One dot per page, and only the dot whose index equals selectedPage is highlighted; with
    // pageCount 3 and selectedPage 1, the middle dot is active.
    repeat(pageCount) { index ->
      BalloonIndicator(
        selected = index == selectedPage,
        onClick = {
          onSelect(index)
        }
      )
    }
  }
}

@Composable
private fun BalloonIndicator(
  selected: Boolean,
  onClick: () -> Unit
) {
  val color by animateColorAsState(
    targetValue = if (selected) AvmThemeAccessor.colors.balloonActive else AvmThemeAccessor.colors.balloonInactive,
    label = "BalloonIndicatorColor"
  )
  // A selected dot grows from 8 dp to 10 dp, and the change is animated together with its color.
  val size by animateDpAsState(
    targetValue = if (selected) 10.dp else 8.dp,
    label = "BalloonIndicatorSize"
  )

  // Because clickable comes after padding, the touch area is only the dot itself, not the 9 dp gap
  // on each side.
  Box(
    modifier = Modifier
      .padding(horizontal = 9.dp)
      .clickable(onClick = onClick)
  ) {
    Box(
      modifier = Modifier
        .size(size)
        .background(color, CircleShape),
      contentAlignment = Alignment.Center
    ) {}
  }
}

/**
 * View pager whose swiping between pages can be turned off
 */
internal class AvmViewPager @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : ViewPager(context, attributeSet) {

    var swipeable: Boolean = true

    init {
        // If the attribute is absent, swipeable defaults to true, and the typed array is recycled
        // once the value has been read.
        val attr = context.obtainStyledAttributes(attributeSet, Styleables.VIEW_PAGER_ATTRIBUTES)
        swipeable = attr.getBoolean(Styleables.SWIPEABLE, true)
        attr.recycle()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false means the pager never takes over a drag, so child views still receive
        // the touches.
        return if (this.swipeable) {
            super.onInterceptTouchEvent(ev)
        } else {
            // Never allow swiping to switch between pages
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (this.swipeable) {
            super.onTouchEvent(ev)
        } else {
            // Never allow swiping to switch between pages
            false
        }
    }
}
