/*
 * Frame layout that inflates the hint card binding into itself. If the XML sets the hintText
 * styleable attribute, that text is applied as the hint at construction. The attribute array is
 * recycled right after it is read.
 */
package de.zalriza.android.adc.hintcard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.hintcard.setHintText
import databinding.HintCardBinding
import hintcard.R

class HintCardView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {

    internal val inflater = LayoutInflater.from(context)
    val viewBinding = HintCardBinding.inflate(inflater, this, true)

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.HintCardView)
        typedArray.getString(R.styleable.HintCardView_hintText)?.let { this.setHintText(it) }
        typedArray.recycle()
    }
}
