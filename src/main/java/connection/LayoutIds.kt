package connection

import de.zalriza.android.branolia2.R

/**
 * Values of the network device card's layout.
 */
object LayoutIds {
    /** Milliseconds the list's items move in when a card's action card opens or closes. */
    val layout_main = R.integer.nd_card_transition_duration
}
