package transfer.events

import de.zalriza.android.one.nas.util.ImageViewHelper

/**
 * Posted when an image of the viewer was downloaded into the file cache.
 */
class OnImageTransferCompletedEvent(val context: ImageViewHelper.ImageViewContext)
