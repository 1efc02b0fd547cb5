/*
 * Draws a separator under a RecyclerView row when that row and the row laid out after it both hold
 * expandable items and the upper one is not selected. onDraw walks the visible children in layout
 * order and pairs each with its next child. It places the drawable under the view tagged
 * applySeparator inside the upper row.
 */
package de.zalriza.android.adc.timeline.fragment

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.timeline.viewholder.ExpandableItemHolder
import app.timeline.viewholder.TimelineItemBase
import app.viewholder.GenericViewHolder

internal class SeparatorItemDecoration(private val separatorDrawable: Drawable) : RecyclerView.ItemDecoration() {

    private fun shouldShowSeparator(
        viewModel: TimelineItemBase<*>?,
        viewModelUnderneath: TimelineItemBase<*>?
    ) = (viewModel != null) && (viewModelUnderneath is ExpandableItemHolder) &&
        (viewModel is ExpandableItemHolder) && !viewModel.isSelected()

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.children.forEachIndexed { index, view ->
            val viewHolder = parent.findViewHolderForAdapterPosition(
                parent.getChildAdapterPosition(view)
            )
            // For the last child there is no next view, so viewUnderneath is null and the check
            // below skips drawing.
            val viewUnderneath = parent.getChildAt(index + 1)
            val viewHolderUnderneath =
                parent.findViewHolderForAdapterPosition(parent.getChildAdapterPosition(viewUnderneath))

            if ((viewHolder != null) && (viewUnderneath != null) && (viewHolderUnderneath != null)) {
                val dividerView = view.findViewWithTag<View>("applySeparator")

                if ((dividerView != null) && shouldShowSeparator(
                        (viewHolder as GenericViewHolder).viewModel,
                        (viewHolderUnderneath as GenericViewHolder).viewModel
                    )
                ) {
                    // view.x and view.y include translation, so the separator follows animated
                    // rows; e.g. view.y 100 and divider bottom 40 give a top of 140, and the
                    // drawable is minimumHeight pixels tall.
                    val top = (view.y + dividerView.bottom).toInt()
                    val bounds = Rect(
                        (view.x + dividerView.left).toInt(),
                        top,
                        (view.x + dividerView.right).toInt(),
                        top + separatorDrawable.minimumHeight
                    )
                    separatorDrawable.bounds = bounds
                    // A row alpha of 0.5 gives 127 after truncation, so the separator fades with
                    // its row.
                    separatorDrawable.alpha = (view.alpha * 255f).toInt()
                    separatorDrawable.draw(canvas)
                }
            }
        }
    }
}
