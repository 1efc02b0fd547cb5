package boxfinder

import app.api.BoxFinderListener
import de.zalriza.efa.api.models.finder.BoxInfo
import de.zalriza.efa.api.models.finder.UpnpDevice

/**
 * A box search listener that hears only what it overrides: the end of the search (under either of
 * its names), a box found or lost, and a box's device events.
 */
abstract class BoxSearchListener : BoxFinderListener {

    open fun onSearchDone() {}

    override fun onSearchComplete() = onSearchDone()

    open fun onDeviceEvent(event: BoxFinderListener.BoxDeviceEvent, box: BoxInfo?, device: UpnpDevice?) {}

    override fun onBoxEvent(event: BoxFinderListener.BoxDeviceEvent, boxInfo: BoxInfo?, device: UpnpDevice?) =
        onDeviceEvent(event, boxInfo, device)

    override fun onBoxFound(boxInfo: BoxInfo?) {}

    override fun onBoxLost(boxInfo: BoxInfo?) {}

    override fun onDeviceAdded(device: UpnpDevice?) {}

    override fun onDeviceRemoved(device: UpnpDevice?) {}
}
