/*
 * Lays out a list of keyed items as a lazy grid capped at 1000 dp tall, using one column for
 * compact portrait windows and two columns otherwise. The two-column path first composes and
 * measures each item off-screen at half the width. It then gives both cells of a row the taller
 * height and passes that height to each item in the real grid. The one-column path passes 0 dp
 * instead.
 */
package layouts

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.zalriza.android.branolia.core.domain.utils.KeyProvider
import components.utils.WindowSizeClass
import kotlin.math.max

class AdaptiveGridLayout<GRID_ITEM_DATA : KeyProvider>(
	private val columnCount: Int = 5,
	private val interleaved: Boolean = true,
	private val spacing: Dp = 4.dp
) {

	@Composable
	fun Render(
		items: List<GRID_ITEM_DATA>,
		itemLayout: @Composable (item: GRID_ITEM_DATA, itemHeight: Dp) -> Unit
	) {
		val configuration = LocalConfiguration.current
		// Landscape always uses two columns; portrait uses two only when the window size class is
		// expanded.
		when (configuration.orientation) {
			Configuration.ORIENTATION_PORTRAIT -> {
				if (WindowSizeClass.current.isExpanded) {
					DoubleColumnGrid(items, itemLayout)
				} else {
					SingleColumnGrid(items, itemLayout)
				}
			}
			else -> {
				DoubleColumnGrid(items, itemLayout)
			}
		}
	}

	@Composable
	private fun SingleColumnGrid(
		items: List<GRID_ITEM_DATA>,
		itemLayout: @Composable (item: GRID_ITEM_DATA, itemHeight: Dp) -> Unit
	) {
		// Here columnCount caps the total number of items shown, while the two-column path shows
		// up to twice as many.
		val visibleItems = items.take(columnCount)
		LazyVerticalGrid(
			columns = GridCells.Fixed(1),
			modifier = Modifier
				.heightIn(max = 1000.dp),
			verticalArrangement = Arrangement.spacedBy(spacing),
			horizontalArrangement = Arrangement.spacedBy(spacing),
			content = {
				items(
					count = visibleItems.size,
					key = {
						visibleItems[it].getKey()
					},
					itemContent = {
						Box(modifier = Modifier.animateItem()) {
							itemLayout.invoke(visibleItems[it], 0.dp)
						}
					}
				)
			}
		)
	}

	@Composable
	private fun DoubleColumnGrid(
		items: List<GRID_ITEM_DATA>,
		itemLayout: @Composable (item: GRID_ITEM_DATA, itemHeight: Dp) -> Unit
	) {
		val visibleItems = if (interleaved) items.take(columnCount * 2).interleave()
		else items.take(columnCount * 2)
		SubcomposeLayout { constraints: Constraints ->
			// Measure every item once at half the width to find the height of each row
			val heights = subcompose(SubcomposeSlot.HEIGHT) {
				visibleItems.forEach {
					itemLayout.invoke(it, 0.dp)
				}
			}.map {
				// Heights are in pixels and are matched to items by position, so this relies on
				// each item composing to exactly one root layout.
				it.measure(constraints.copy(maxWidth = constraints.maxWidth / 2)).measuredHeight
			}
			val heightMap = heights.toRowHeights(visibleItems.size)
			val content = subcompose(SubcomposeSlot.CONTENT) {
				LazyVerticalGrid(
					columns = GridCells.Fixed(2),
					modifier = Modifier
						.heightIn(max = 1000.dp),
					verticalArrangement = Arrangement.spacedBy(spacing),
					horizontalArrangement = Arrangement.spacedBy(spacing),
					content = {
						items(
							count = visibleItems.size,
							key = {
								visibleItems[it].getKey()
							},
							itemContent = {
								Box(modifier = Modifier.animateItem()) {
									itemLayout.invoke(
										visibleItems[it],
										heightMap[it]!!.toDp()
									)
								}
							}
						)
					}
				)
			}.first().measure(constraints)
			layout(content.width, content.height) {
				content.place(0, 0)
			}
		}
	}

	// Gives both items of a row the taller of their two heights; a trailing odd item keeps its own height
	private fun List<Int>.toRowHeights(numberOfItems: Int): Map<Int, Int> =
		if (numberOfItems.isEven()) {
			// A two-column grid puts even indices on the left and odd ones on the right, so item i
			// pairs with i+1 when i is even. For heights [100, 150, 80], the odd count recurses on
			// two items to give {0:150, 1:150}, and item 2 keeps 80.
			val tempHeightMap: MutableMap<Int, Int> = mutableMapOf()
			for (i in 0 until numberOfItems) {
				val (leftHeight, rightHeight) = if (i.isEven()) {
					this[i] to this[i + 1]
				} else {
					this[i - 1] to this[i]
				}
				tempHeightMap[i] = max(leftHeight, rightHeight)
			}
			tempHeightMap
		} else toRowHeights(numberOfItems - 1).toMutableMap().apply {
			this[numberOfItems - 1] = this@toRowHeights[numberOfItems - 1]
		}

	private fun Int.isEven() = this % 2 == 0

	// Reorders the items so that the first half fills the left column and the rest the right column
	private fun <T> List<T>.interleave(): List<T> {
		val half = size / 2
		return if (size.isEven()) {
			val left = subList(0, half)
			val right = subList(half, size)
			mutableListOf<T>().also {
				for (i in 0 until half) {
					it.add(left[i])
					it.add(right[i])
				}
			}
		} else {
			// With an odd count the left column takes the extra item: [a, b, c, d, e] becomes [a,
			// d, b, e, c]. The grid then shows a, b, c down the left and d, e down the right.
			val left = subList(0, half + 1)
			val right = subList(half + 1, size)
			mutableListOf<T>().also {
				for (i in 0 until half) {
					it.add(left[i])
					it.add(right[i])
				}
				it.add(left.last())
			}
		}
	}

	/**
	 * Distinct slot ids keep the measuring pass and the real grid as separate subcompositions.
	 */
	private enum class SubcomposeSlot {
		HEIGHT,
		CONTENT
	}
}
