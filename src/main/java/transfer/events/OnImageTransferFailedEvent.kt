package transfer.events

/**
 * Posted when an image of the viewer could not be downloaded; context is the error text.
 */
class OnImageTransferFailedEvent(val context: String)
