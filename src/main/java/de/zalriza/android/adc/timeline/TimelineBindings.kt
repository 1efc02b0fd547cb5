package de.zalriza.android.adc.timeline

/**
 * The variable a card's content layout binds its item to.
 */
object TimelineBindings {
    const val content = BR.content
}
