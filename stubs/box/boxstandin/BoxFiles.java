package boxstandin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Box stand-in (test support, not app code): the documents the box hands out: the host, DECT and
 * file link lists, the call list, phone books and call barring list, the answering machine list,
 * the deflections and the box info file, each written from the stand-in's state.
 */
final class BoxFiles {

    private BoxFiles() {
    }

    private static String esc(Object value) {
        return Soap.escape(value == null ? "" : String.valueOf(value));
    }

    private static void element(StringBuilder xml, String name, Object value) {
        xml.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
    }

    static String hostList(BoxData data) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><List>");
        for (int i = 0; i < data.hosts.size(); i++) {
            BoxData.Host host = data.hosts.get(i);
            xml.append("<Item>");
            element(xml, "Index", i + 1);
            element(xml, "IPAddress", host.ip);
            element(xml, "MACAddress", host.mac);
            element(xml, "Active", Service.flag(host.active));
            element(xml, "HostName", host.name);
            element(xml, "InterfaceType", host.interfaceType);
            // Port, VPN, update and meshable fields are fixed (0, or unknown for the update
            // outcome) for every host, whereas a real box reports each host's own values.
            element(xml, "X_AVM-DE_Port", 0);
            element(xml, "X_AVM-DE_Speed", host.speed);
            element(xml, "X_AVM-DE_UpdateAvailable", 0);
            element(xml, "X_AVM-DE_UpdateSuccessful", "unknown");
            element(xml, "X_AVM-DE_Model", host.model);
            element(xml, "X_AVM-DE_Guest", Service.flag(host.guest));
            element(xml, "X_AVM-DE_VPN", 0);
            element(xml, "X_AVM-DE_WANAccess", host.wanAccess);
            element(xml, "X_AVM-DE_Disallow", Service.flag(host.disallow));
            element(xml, "X_AVM-DE_IsMeshable", 0);
            element(xml, "X_AVM-DE_Priority", Service.flag(host.priority));
            element(xml, "X_AVM-DE_FriendlyName", host.friendlyName == null ? host.name : host.friendlyName);
            element(xml, "X_AVM-DE_FriendlyNameIsWriteable", 1);
            xml.append("</Item>");
        }
        return xml.append("</List>").toString();
    }

    static String dectList(BoxData data) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><List>");
        for (BoxData.Dect device : data.dect) {
            xml.append("<Item>");
            element(xml, "Id", device.id);
            element(xml, "Active", Service.flag(device.active));
            element(xml, "Name", device.name);
            element(xml, "Model", device.model);
            element(xml, "UpdateAvailable", Service.flag(device.updateAvailable));
            element(xml, "UpdateSuccessful", "unknown");
            element(xml, "UpdateInfo", "");
            xml.append("</Item>");
        }
        return xml.append("</List>").toString();
    }

    static String fileLinkList(BoxData data) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><List>");
        for (int i = 0; i < data.fileLinks.size(); i++) {
            BoxData.FileLink link = data.fileLinks.get(i);
            xml.append("<Item>");
            element(xml, "Index", i);
            element(xml, "ID", link.id);
            element(xml, "Valid", 1);
            element(xml, "Path", link.path);
            element(xml, "IsDirectory", Service.flag(link.directory));
            element(xml, "Url", fileLinkUrl(link));
            element(xml, "Username", data.user);
            element(xml, "AccessCount", link.accessCount);
            element(xml, "AccessCountLimit", link.accessCountLimit);
            element(xml, "Expire", link.expireDays);
            element(xml, "ExpireDate", expireDate(link));
            xml.append("</Item>");
        }
        return xml.append("</List>").toString();
    }

    /**
     * A file link's address, as a box hands it out: its path below the box's remote address (the app
     * puts that address before it).
     */
    static String fileLinkUrl(BoxData.FileLink link) {
        return "/share/" + link.id;
    }

    /**
     * The day a file link expires (the date form the app reads).
     */
    static String expireDate(BoxData.FileLink link) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The expiry is counted from the moment of listing, so a link with expireDays 7 shows now
        // plus 7 days and moves forward with each listing, whereas a real box keeps the date set
        // when the link was made.
        return format.format(new Date(System.currentTimeMillis() + link.expireDays * 86_400_000L));
    }

    static String callList(BoxData data, String baseUrl, String sid) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><root>");
        element(xml, "timestamp", System.currentTimeMillis() / 1000);
        for (BoxData.Call call : data.calls) {
            xml.append("<Call>");
            element(xml, "Id", call.id);
            element(xml, "Type", call.type);
            element(xml, "Caller", call.caller);
            element(xml, "Called", call.called);
            element(xml, "Name", call.name);
            // Every call is listed with number type sip and an empty count, whatever the call,
            // whereas a real box fills these in per call.
            element(xml, "Numbertype", "sip");
            element(xml, "Device", call.device);
            element(xml, "Port", call.port);
            element(xml, "Date", call.date);
            element(xml, "Duration", call.duration);
            element(xml, "Count", "");
            element(xml, "Path", call.path == null ? "" : call.path);
            xml.append("</Call>");
        }
        return xml.append("</root>").toString();
    }

    static String phonebook(String name, Iterable<BoxData.Contact> contacts) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><phonebooks><phonebook name=\"")
                .append(esc(name)).append("\" owner=\"1\">");
        for (BoxData.Contact contact : contacts) {
            xml.append("<contact><category>0</category><person>");
            element(xml, "realName", contact.name);
            xml.append("</person>");
            element(xml, "uniqueid", contact.uniqueId);
            xml.append("<telephony>");
            for (String number : contact.numbers) {
                xml.append("<number type=\"home\" prio=\"1\">").append(esc(number)).append("</number>");
            }
            xml.append("</telephony></contact>");
        }
        return xml.append("</phonebook></phonebooks>").toString();
    }

    /**
     * Reads a phone book entry (contact document) sent to the box.
     */
    static BoxData.Contact readContact(String document) {
        try {
            Document parsed = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8)));
            BoxData.Contact contact = new BoxData.Contact();
            NodeList names = parsed.getElementsByTagName("realName");
            contact.name = names.getLength() > 0 ? names.item(0).getTextContent() : "";
            NodeList numbers = parsed.getElementsByTagName("number");
            for (int i = 0; i < numbers.getLength(); i++) {
                contact.numbers.add(((Element) numbers.item(i)).getTextContent().trim());
            }
            return contact;
        } catch (Exception e) {
            throw Soap.invalidArgs();
        }
    }

    static String deflections(BoxData data) {
        StringBuilder xml = new StringBuilder("<List>");
        for (BoxData.Deflection deflection : data.deflections) {
            xml.append("<Item>");
            element(xml, "DeflectionId", deflection.id);
            element(xml, "Enable", Service.flag(deflection.enabled));
            element(xml, "Type", deflection.type);
            element(xml, "Number", deflection.number);
            element(xml, "DeflectionToNumber", deflection.toNumber);
            element(xml, "Mode", deflection.mode);
            element(xml, "Outgoing", "");
            element(xml, "PhonebookID", "");
            xml.append("</Item>");
        }
        return xml.append("</List>").toString();
    }

    static String tamList(BoxData data) {
        StringBuilder xml = new StringBuilder("<List>");
        element(xml, "TAMRunning", Service.flag(data.tams.stream().anyMatch(t -> t.enabled)));
        element(xml, "Stick", 0);
        element(xml, "Status", 0);
        // Capacity, stick and status are fixed at 60, 0 and 0, whereas a real box reports its own
        // storage and state.
        element(xml, "Capacity", 60);
        for (BoxData.Tam tam : data.tams) {
            xml.append("<Item>");
            element(xml, "Index", tam.index);
            element(xml, "Display", Service.flag(tam.display));
            element(xml, "Enable", Service.flag(tam.enabled));
            element(xml, "Name", tam.name);
            xml.append("</Item>");
        }
        return xml.append("</List>").toString();
    }

    static String tamMessages(BoxData.Tam tam) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><Root>");
        for (BoxData.TamMessage message : tam.messages) {
            xml.append("<Message>");
            element(xml, "Index", message.index);
            element(xml, "Tam", tam.index);
            element(xml, "Called", "");
            element(xml, "Date", message.date);
            element(xml, "Duration", message.duration);
            element(xml, "Inbook", 0);
            element(xml, "Name", message.name);
            element(xml, "New", Service.flag(message.isNew));
            element(xml, "Number", message.number);
            element(xml, "Path", "/download.lua?path=" + tamPath(tam, message));
            xml.append("</Message>");
        }
        return xml.append("</Root>").toString();
    }

    /** Where the box keeps a voice message: /data/tam/rec/rec.<tam>.<message, three digits>. */
    static String tamPath(BoxData.Tam tam, BoxData.TamMessage message) {
        return String.format(java.util.Locale.ROOT, "/data/tam/rec/rec.%d.%03d", tam.index, message.index);
    }

    /** A voice message's recording: a WAV file (8 kHz, 16-bit mono) of quiet, as long as the message (at most 2 s). */
    static byte[] voiceMessage(BoxData.TamMessage message) {
        String[] minSec = (message.duration == null ? "0:01" : message.duration).split(":");
        // Only the seconds after the last colon count, clamped to 1 or 2, so "0:05" gives 2 s,
        // "1:00" gives 1 s and a missing duration 1 s; the buffer is left zeroed, so the result is
        // silence, whereas a real box returns the recorded message.
        int seconds = Math.max(1, Math.min(2, Integer.parseInt(minSec[minSec.length - 1].trim())));
        int samples = 8000 * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        return wav.array();
    }

    /** A fax document: a one-page PDF naming the sender. */
    static byte[] faxDocument(BoxData.Fax fax) {
        // The document is built from the sender's number and date alone, whereas a real box hands
        // out the fax it received.
        String text = "Fax from " + fax.number + " " + fax.date;
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    static String boxInfo(BoxData data) {
        BoxData.Device device = data.device;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><BoxInfo xmlns=\"http://updates.example/updatecheck/\">");
        element(xml, "Name", device.modelName);
        element(xml, "HW", device.hardware);
        element(xml, "Version", device.firmware);
        // Revision and UpdateConfig are fixed at 1 for any device.
        element(xml, "Revision", "1");
        element(xml, "Serial", device.serial);
        element(xml, "OEM", device.oem);
        element(xml, "Lang", device.lang);
        element(xml, "Country", device.country);
        element(xml, "Annex", device.annex);
        if (device.flags != null) device.flags.forEach(flag -> element(xml, "Flag", flag));
        element(xml, "UpdateConfig", 1);
        return xml.append("</BoxInfo>").toString();
    }
}
