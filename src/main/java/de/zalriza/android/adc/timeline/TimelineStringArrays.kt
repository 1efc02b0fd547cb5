package de.zalriza.android.adc.timeline

/**
 * Texts picked by product type (box, repeater, powerline, ...).
 */
object TimelineStringArrays {
    const val category_text = R.array.tl_category_text
    const val price_plan = R.array.tl_price_plan
}
