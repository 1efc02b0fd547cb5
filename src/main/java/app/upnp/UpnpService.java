/*
 * Reads the box's external IPv4 and IPv6 addresses through the WANIPConnection service on port
 * 49000. Each getter sends one request and returns the unwrapped response.
 */
package app.upnp;

import de.zalriza.efa.api.models.remoteaccess.GetExternalIpAddressResponse;
import de.zalriza.efa.api.models.remoteaccess.GetExternalIpV6AddressResponse;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.upnp.actions.wanipconnection.GetExternalIpAddress;
import de.zalriza.efa.core.soap.upnp.actions.wanipconnection.GetExternalIpV6Address;
import responseerrors.BaseRepository;
import responseerrors.ResponseUnwrapper;

/**
 * The external addresses of the box from its UPnP WANIPConnection service.
 */
public class UpnpService extends BaseRepository<SoapClient> {

    public UpnpService(SoapClient soapClient) {
        // The base class keeps a client moved to the UPnP port, so every request goes to 49000,
        // whatever port the given client used.
        super(soapClient.withPort(UpnpClient.UPNP_PORT));
    }

    public GetExternalIpAddressResponse getExternalIpAddress() {
        // Each call builds a fresh action, runs it through the base class's execute and unwraps
        // the body with the same client.
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().wanIpConnection().getExternalIpAddress(new GetExternalIpAddress())), client);
    }

    public GetExternalIpV6AddressResponse getExternalIpV6Address() {
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().wanIpConnection().getExternalIpV6Address(new GetExternalIpV6Address())), client);
    }
}
