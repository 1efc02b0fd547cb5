package boxstandin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Box stand-in (test support, not app code): discovery. Answers SSDP searches (M-SEARCH) sent to
 * the box's address at port 1900 for its device types, with the location of its descriptions.
 */
final class Ssdp implements Runnable {

    static final String[] DEVICE_TYPES = {
            "urn:dslforum-org:device:InternetGatewayDevice:1",
            "urn:schemas-upnp-org:device:InternetGatewayDevice:1",
            "upnp:rootdevice",
    };

    private final BoxStandIn box;
    private final DatagramSocket socket;
    private final Thread thread;

    Ssdp(BoxStandIn box) throws IOException {
        this.box = box;
        this.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(box.getAddress()), BoxStandIn.SSDP_PORT));
        this.thread = new Thread(this, "box-stand-in-ssdp");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (!request.startsWith("M-SEARCH")) {
                    continue;
                }
                String target = header(request, "ST");
                for (String type : DEVICE_TYPES) {
                    if ("ssdp:all".equals(target) || type.equals(target)) {
                        byte[] answer = answer(type).getBytes(StandardCharsets.UTF_8);
                        socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                    }
                }
            } catch (IOException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private String answer(String type) {
        String description = type.startsWith("urn:dslforum-org") ? "tr64desc.xml" : "igddesc.xml";
        return "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
                + "LOCATION: http://" + box.getAddress() + ":" + BoxStandIn.TR064_PORT + "/" + description + "\r\n"
                + "SERVER: BoxStandIn UPnP/1.0\r\nST: " + type + "\r\n"
                + "USN: uuid:" + box.data.device.udn + "::" + type + "\r\n\r\n";
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().toUpperCase(Locale.ROOT).equals(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    void close() {
        socket.close();
    }
}
