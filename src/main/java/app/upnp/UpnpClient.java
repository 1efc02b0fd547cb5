package app.upnp;

import java.util.ArrayList;
import java.util.List;

import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.SoapDescriptionsCache;
import de.zalriza.efa.core.soap.scpd.Service;

/**
 * The box's UPnP gateway device (igddesc.xml): which of its services it offers.
 */
public class UpnpClient {

    static final String IGD_DEVICE = "urn:schemas-upnp-org:device:InternetGatewayDevice:1";
    static final int UPNP_PORT = 49000;
    private static final String[] IGD_SERVICES = {
            "urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1",
            "urn:schemas-upnp-org:service:WANIPConnection:1",
            "urn:schemas-upnp-org:service:WANIPv6FirewallControl:1",
    };

    private final SoapClient upnp;

    public UpnpClient(SoapClient soapClient) {
        this.upnp = soapClient.withPort(UPNP_PORT);
    }

    /**
     * The service types of the gateway device that the box offers.
     */
    public List<String> getFeatureList() {
        List<String> features = new ArrayList<>();
        for (String serviceType : IGD_SERVICES) {
            try {
                Service service = SoapDescriptionsCache.findService(upnp.getCacheKey(), IGD_DEVICE, serviceType);
                features.add(service.serviceType);
            } catch (RuntimeException unavailable) {
                // not offered by this box
            }
        }
        return features;
    }
}
