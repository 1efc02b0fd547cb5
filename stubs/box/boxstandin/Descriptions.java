package boxstandin;

import java.util.Collection;

/**
 * Box stand-in (test support, not app code): the box's device descriptions, written from the
 * services it runs: tr64desc.xml (TR-064: the gateway with its LAN and WAN devices) and
 * igddesc.xml (UPnP internet gateway device).
 */
final class Descriptions {

    private Descriptions() {
    }

    static String tr064(BoxStandIn box, Collection<Service> services) {
        StringBuilder xml = start(box, "urn:dslforum-org:device-1-0", "urn:dslforum-org:device:InternetGatewayDevice:1");
        entries(xml, services, Service.Device.TR064_ROOT);
        xml.append("</serviceList><deviceList>");
        device(xml, box, "urn:dslforum-org:device:LANDevice:1", services, Service.Device.TR064_LAN);
        device(xml, box, "urn:dslforum-org:device:WANDevice:1", services, Service.Device.TR064_WAN);
        return xml.append("</deviceList></device></root>").toString();
    }

    /**
     * Services sit straight on the root device here, while a UPnP InternetGatewayDevice:1 nests
     * its WAN services in embedded WANDevice and WANConnectionDevice.
     */
    static String igd(BoxStandIn box, Collection<Service> services) {
        StringBuilder xml = start(box, "urn:schemas-upnp-org:device-1-0", "urn:schemas-upnp-org:device:InternetGatewayDevice:1");
        entries(xml, services, Service.Device.IGD);
        return xml.append("</serviceList></device></root>").toString();
    }

    private static StringBuilder start(BoxStandIn box, String namespace, String deviceType) {
        BoxData.Device device = box.data.device;
        return new StringBuilder("<?xml version=\"1.0\"?>\n<root xmlns=\"").append(namespace).append("\">")
                .append("<specVersion><major>1</major><minor>0</minor></specVersion><device>")
                .append("<deviceType>").append(deviceType).append("</deviceType>")
                .append("<friendlyName>").append(Soap.escape(device.name)).append("</friendlyName>")
                .append("<manufacturer>").append(Soap.escape(device.manufacturer)).append("</manufacturer>")
                .append("<modelName>").append(Soap.escape(device.modelName)).append("</modelName>")
                .append("<UDN>uuid:").append(device.udn).append("</UDN>\n<serviceList>");
    }

    /**
     * Embedded devices get only deviceType and UDN here, while UPnP requires friendlyName,
     * manufacturer and modelName on each too.
     */
    private static void device(StringBuilder xml, BoxStandIn box, String deviceType, Collection<Service> services,
                               Service.Device device) {
        xml.append("<device><deviceType>").append(deviceType).append("</deviceType><UDN>uuid:")
                .append(box.data.device.udn).append('-').append(device.ordinal()).append("</UDN>\n<serviceList>");
        entries(xml, services, device);
        xml.append("</serviceList></device>");
    }

    private static void entries(StringBuilder xml, Collection<Service> services, Service.Device device) {
        for (Service service : services) {
            if (service.device == device) {
                xml.append(service.serviceEntry());
            }
        }
    }
}
