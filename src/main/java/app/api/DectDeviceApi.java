/*
 * Returns the box's DECT devices as a list in one call.
 */
package app.api;

import de.zalriza.efa.api.models.dect.DectDevice;

import java.util.List;

public interface DectDeviceApi {

    List<DectDevice> getDectDevices();
}
