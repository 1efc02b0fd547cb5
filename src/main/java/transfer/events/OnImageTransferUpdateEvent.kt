package transfer.events

import de.zalriza.android.one.nas.util.ImageViewHelper

/**
 * Posted while an image of the viewer downloads: the bytes received so far.
 */
class OnImageTransferUpdateEvent(val context: ImageViewHelper.ImageViewContext, val bytesTransferred: Long)
