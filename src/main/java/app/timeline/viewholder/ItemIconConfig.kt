/*
 * Mutable icon settings: an optional drawable resource and label, plus a flagged state.
 */
package app.timeline.viewholder

class ItemIconConfig {
    var iconRes: Int? = null
    var label: String? = null
    var flagged: Boolean = false
}
