/*
 * Carries which of two actions was clicked and a tag string, and tracks nothing.
 */
package app.timeline.events

data class AppMessageClickedEvent(
    val action: AppMessageAction,
    val tag: String
) : TimelineEvent() {

    enum class AppMessageAction {
        PRIMARY, SECONDARY
    }
}
