/*
 * Queries the WANCommonInterfaceConfig service on port 49000 for link properties and add-on infos.
 * isConnected derives a boolean from a fresh link-properties request.
 */
package app.upnp;

import de.zalriza.efa.api.models.wanconfiguration.GetAddonInfosResponse;
import de.zalriza.efa.api.models.wanconfiguration.GetCommonLinkPropertiesResponse;
import de.zalriza.efa.api.models.wanconfiguration.PhysicalLinkStatus;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.upnp.actions.wancommoninterfaceconfig.GetAddonInfos;
import de.zalriza.efa.core.soap.upnp.actions.wancommoninterfaceconfig.GetCommonLinkProperties;
import responseerrors.BaseRepository;
import responseerrors.ResponseUnwrapper;

/**
 * The box's internet link from its UPnP WANCommonInterfaceConfig service.
 */
public class WanConfigUpnp extends BaseRepository<SoapClient> {

    public WanConfigUpnp(SoapClient soapClient) {
        // As in UpnpService, the client is moved to UpnpClient.UPNP_PORT before the base class
        // keeps it.
        super(soapClient.withPort(UpnpClient.UPNP_PORT));
    }

    /**
     * True while the physical internet link is up.
     */
    public boolean isConnected() {
        // Sends a new request each time. Only UP counts as connected, so any other status, or a
        // null one, gives false.
        return getCommonLinkProperties().getPhysicalLinkStatus() == PhysicalLinkStatus.UP;
    }

    public GetAddonInfosResponse getAddonInfos() {
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().wanCommonInterface().getAddonInfos(new GetAddonInfos())), client);
    }

    public GetCommonLinkPropertiesResponse getCommonLinkProperties() {
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().wanCommonInterface().getCommonLinkProperties(new GetCommonLinkProperties())), client);
    }
}
