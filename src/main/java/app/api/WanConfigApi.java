/*
 * Declares WAN queries for connection state, add-on info, link properties and the active provider.
 * It also has a switch that enables or disables a provider and returns a boolean, and a
 * ticket-time lookup by IP address.
 */
package app.api;

import de.zalriza.efa.api.models.hostfilter.AddTicketTimeToHostEntryByIpResponse;
import de.zalriza.efa.api.models.wanconfiguration.GetActiveProviderResponse;
import de.zalriza.efa.api.models.wanconfiguration.GetAddonInfosResponse;
import de.zalriza.efa.api.models.wanconfiguration.GetCommonLinkPropertiesResponse;

public interface WanConfigApi {

    boolean isConnected();

    GetAddonInfosResponse getAddonInfos();

    GetCommonLinkPropertiesResponse getCommonLinkProperties();

    GetActiveProviderResponse getActiveProvider();

    boolean setProviderEnabled (String provider, boolean enabled);

    AddTicketTimeToHostEntryByIpResponse getTicketTimeForHost (String ipAddress);
}
