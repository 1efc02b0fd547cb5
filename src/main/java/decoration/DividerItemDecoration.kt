/*
 * Reserves space above every item except adapter position 0 and paints dividers in onDraw. The
 * dividers are painted from the divider's bottom edge downward, below each child's bottom margin,
 * into the next item's reserved top offset. View types decide each divider: items of type 1 or 2
 * get none below them, and rows followed by the same type are inset from the left. Vertical edge
 * dividers are then painted from below the first visible type-1 child down to the bottom of the
 * last visible child.
 */
package decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws dividers between list items and along the left and right edges of the list.
 */
class DividerItemDecoration(private val divider: Drawable) :
    RecyclerView.ItemDecoration() {

  private fun drawEdgeDividers(c: Canvas, parent: RecyclerView) {
    var dividerTop = 0
    // An empty list draws no edge dividers.
    if (parent.childCount > 0) {
      for (i in 0 until parent.childCount) {
        val child = parent.getChildAt(i)
        val position = parent.getChildAdapterPosition(child)
        val adapter = parent.adapter
        // The first visible child of view type 1 sets the top; without one the edges start at 0.
        if (adapter != null && adapter.getItemViewType(position) == 1) {
          dividerTop = child.bottom
          break
        }
      }

      val dividerBottom = parent.getChildAt(parent.childCount - 1).bottom
      divider.setBounds(0, dividerTop, divider.intrinsicWidth, dividerBottom)
      divider.draw(c)
      // The same bounds are mirrored onto the right edge, using the divider's intrinsic width.
      divider.setBounds(parent.width - divider.intrinsicWidth, dividerTop, parent.width, dividerBottom)
      divider.draw(c)
    }
  }

  private fun drawDividers(c: Canvas, parent: RecyclerView) {
    for (i in 0 until parent.childCount) {
      val child = parent.getChildAt(i)
      val position = parent.getChildAdapterPosition(child)
      val nextPosition = parent.getChildAdapterPosition(parent.getChildAt(i + 1))

      val params = child.layoutParams as RecyclerView.LayoutParams
      val dividerTop: Int = child.bottom + params.bottomMargin
      val dividerBottom: Int = dividerTop + divider.intrinsicHeight
      // NO_POSITION for the following child is treated as the last item, which gets a full-width
      // divider unless it is at position 0 or below.
      if (nextPosition == RecyclerView.NO_POSITION) {
        if (position > 0) {
          // child is last item
          divider.setBounds(0, dividerTop, parent.width, dividerBottom)
        } else {
          continue
        }
      } else {
        val itemViewType = parent.adapter?.getItemViewType(position)
        val nextItemViewType = parent.adapter?.getItemViewType(nextPosition)

        // Example: two adjacent type-0 rows get a divider inset by divider_inset_left, and a
        // type-0 row followed by a type-1 row gets a full-width divider.
        if (itemViewType != 2 && itemViewType != 1) {
          if (itemViewType == nextItemViewType) {
            val resources = parent.context.resources
            val insetLeft = resources.getDimension(R.dimen.divider_inset_left).toInt()
            divider.setBounds(insetLeft, dividerTop, parent.width, dividerBottom)
          } else {
            divider.setBounds(0, dividerTop, parent.width, dividerBottom)
          }
        } else {
          continue
        }
      }

      divider.draw(c)
    }
  }

  override fun getItemOffsets(
      outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    super.getItemOffsets(outRect, view, parent, state)
    if (parent.getChildAdapterPosition(view) == 0) {
      return
    }

    // The divider's height is reserved above each item except position 0.
    outRect.top = divider.intrinsicHeight
  }

  override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    super.onDraw(c, parent, state)
    // Horizontal dividers are drawn first, so edge dividers paint over their ends.
    drawDividers(c, parent)
    drawEdgeDividers(c, parent)
  }
}
