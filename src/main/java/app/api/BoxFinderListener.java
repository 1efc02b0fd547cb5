/*
 * Receives box discovery callbacks on top of the UPnP device callbacks it inherits. A box shows up
 * either as separate found and lost calls or as one onBoxEvent call tagged with a BoxDeviceEvent.
 */
package app.api;

import de.zalriza.efa.api.models.finder.BoxInfo;
import de.zalriza.efa.api.models.finder.UpnpDevice;

public interface BoxFinderListener extends UpnpDeviceListener {

    void onBoxEvent(BoxDeviceEvent event, BoxInfo boxInfo, UpnpDevice device);

    void onBoxFound (BoxInfo boxInfo);

    void onBoxLost (BoxInfo boxInfo);

    public enum BoxDeviceEvent {
        BOX_DEVICE_FOUND,
        BOX_DEVICE_LOST
    }
}
