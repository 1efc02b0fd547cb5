/*
 * Attaches to a ViewPager as its page-change listener and draws the dots from the pager's adapter
 * count, which is read again on every draw. On onPageSelected it stores the new page and redraws.
 * Every callback is passed on to the separately set listener, so that listener gets the pager's
 * events only once setViewPager has been called.
 */
package de.zalriza.android.adc.molecules.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import de.zalriza.android.branolia2.R

/**
 * A row of dots under a [ViewPager], one per page, the current page's dot filled. It follows the
 * pager and hands the pager's page changes on to the listener set with [setOnPageChangeListener].
 */
class CirclePageIndicator @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : View(context, attributeSet), ViewPager.OnPageChangeListener {

    private var viewPager: ViewPager? = null
    private var listener: ViewPager.OnPageChangeListener? = null
    private var currentPage = 0

    /**
     * Sizes are dp scaled by density. At a density of 2, the radius is 8 px and the gap between
     * dots is 20 px.
     */
    private val density = resources.displayMetrics.density
    private val radius = 4 * density
    private val gap = 10 * density
    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.ds_primary)
    }
    private val inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.ds_disabled_background)
    }

    fun setViewPager(pager: ViewPager) {
        // Unregisters from a previously set pager, so the old pager stops moving the highlighted
        // dot.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        currentPage = pager.currentItem
        invalidate()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        this.listener = listener
    }

    /**
     * This is zero without a pager or an adapter, and onDraw then draws nothing.
     */
    private val pageCount get() = viewPager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the height depends on the dots: the diameter plus the vertical padding. The width
        // is whatever the parent offers.
        val height = (2 * radius + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec),
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount
        if (count == 0) return
        // With 3 pages, a radius of 8 and a gap of 20, the row is 3*16 + 2*20 = 88 px. On a view
        // 200 px wide, the first centre is at (200-88)/2+8 = 64, then 100 and 136.
        val rowWidth = count * 2 * radius + (count - 1) * gap
        var x = (width - rowWidth) / 2 + radius
        val y = height / 2f
        for (page in 0 until count) {
            canvas.drawCircle(x, y, radius, if (page == currentPage) activePaint else inactivePaint)
            x += 2 * radius + gap
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
        listener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        listener?.onPageScrollStateChanged(state)
    }
}
