package events

/**
 * Posted by the image viewer when its controls are shown or hidden.
 */
class BoxEvent(val visible: Boolean)
