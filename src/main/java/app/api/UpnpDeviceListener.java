/*
 * Callbacks for UPnP device discovery: a device added, a device removed, and the search finishing.
 */
package app.api;

import de.zalriza.efa.api.models.finder.UpnpDevice;

public interface UpnpDeviceListener {

    void onSearchComplete();

    void onDeviceAdded (UpnpDevice device);

    void onDeviceRemoved (UpnpDevice device);
}
