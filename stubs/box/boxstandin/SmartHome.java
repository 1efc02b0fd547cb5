package boxstandin;

import java.util.List;
import java.util.Map;

/**
 * Box stand-in (test support, not app code): the box's smart home web service
 * (/webservices/homeautoswitch.lua, reached with a session id): the device and template lists and
 * the commands that switch a device or group, set a thermostat's target temperature and apply a
 * template, each answered from and applied to the stand-in's state.
 */
final class SmartHome {

    static final String PATH = "/webservices/homeautoswitch.lua";

    private SmartHome() {
    }

    /** Thrown for a command the box refuses (HTTP 400). */
    static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private static String esc(Object value) {
        return Soap.escape(value == null ? "" : String.valueOf(value));
    }

    /**
     * The answer to one command: an XML document or a plain value.
     */
    static String command(BoxData data, Map<String, String> query) {
        String command = query.getOrDefault("switchcmd", "");
        switch (command) {
            case "getdevicelistinfos":
                return deviceList(data.smartHome);
            case "gettemplatelistinfos":
                return templateList(data.smartHome);
            case "setswitchon":
            case "setswitchoff":
            case "setswitchtoggle": {
                List<BoxData.SmartHomeDevice> devices = switchable(data.smartHome, query.get("ain"));
                boolean on = command.equals("setswitchon")
                        || command.equals("setswitchtoggle") && devices.stream().noneMatch(d -> d.switchState == 1);
                devices.forEach(d -> d.switchState = on ? 1 : 0);
                return on ? "1" : "0";
            }
            case "sethkrtsoll": {
                BoxData.SmartHomeDevice device = device(data.smartHome, query.get("ain"));
                if (device.tsoll == null) {
                    throw new BadRequest("no thermostat: " + device.ain);
                }
                int value = Integer.parseInt(query.getOrDefault("param", ""));
                if ((value < 16 || value > 56) && value != 253 && value != 254) {
                    throw new BadRequest("temperature out of range: " + value);
                }
                device.tsoll = value;
                return String.valueOf(value);
            }
            case "applytemplate": {
                BoxData.SmartHomeTemplate template = data.smartHome.templates.stream()
                        .filter(t -> t.identifier.equals(query.get("ain"))).findFirst()
                        .orElseThrow(() -> new BadRequest("no template: " + query.get("ain")));
                for (String ain : template.devices) {
                    BoxData.SmartHomeDevice device = device(data.smartHome, ain);
                    if (template.switchState != null && device.switchState != null) {
                        device.switchState = template.switchState;
                    }
                    if (template.tsoll != null && device.tsoll != null) {
                        device.tsoll = template.tsoll;
                    }
                }
                return String.valueOf(template.id);
            }
            default:
                throw new BadRequest("unknown command: " + command);
        }
    }

    private static BoxData.SmartHomeDevice device(BoxData.SmartHome smartHome, String ain) {
        return smartHome.devices.stream().filter(d -> d.ain.equals(ain)).findFirst()
                .orElseThrow(() -> new BadRequest("no device: " + ain));
    }

    /** The switchable devices of a device's or group's ain. */
    private static List<BoxData.SmartHomeDevice> switchable(BoxData.SmartHome smartHome, String ain) {
        for (BoxData.SmartHomeGroup group : smartHome.groups) {
            if (group.ain.equals(ain)) {
                return smartHome.devices.stream()
                        .filter(d -> group.members.contains(d.id) && d.switchState != null).toList();
            }
        }
        BoxData.SmartHomeDevice device = device(smartHome, ain);
        if (device.switchState == null) {
            throw new BadRequest("no switch: " + ain);
        }
        return List.of(device);
    }

    private static String deviceList(BoxData.SmartHome smartHome) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><devicelist version=\"1\">");
        for (BoxData.SmartHomeDevice d : smartHome.devices) {
            xml.append("<device identifier=\"").append(esc(d.ain)).append("\" id=\"").append(d.id)
                    .append("\" functionbitmask=\"").append(d.functionBitmask).append("\" fwversion=\"").append(esc(d.firmware))
                    .append("\" manufacturer=\"AVM\" productname=\"").append(esc(d.productName)).append("\">")
                    .append("<present>").append(d.present ? 1 : 0).append("</present><name>").append(esc(d.name)).append("</name>");
            // Switch mode, locks, temperature offset and the thermostat's error code and battery
            // flag are fixed values here, where a real box reports each device's own.
            if (d.switchState != null) {
                xml.append("<switch><state>").append(d.switchState).append("</state><mode>manuell</mode><lock>0</lock>"
                        + "<devicelock>0</devicelock></switch>");
            }
            if (d.power != null) {
                xml.append("<powermeter><power>").append(d.power).append("</power><energy>").append(d.energy)
                        .append("</energy></powermeter>");
            }
            if (d.celsius != null) {
                xml.append("<temperature><celsius>").append(d.celsius).append("</celsius><offset>0</offset></temperature>");
            }
            if (d.tsoll != null) {
                xml.append("<hkr><tist>").append(d.tist).append("</tist><tsoll>").append(d.tsoll).append("</tsoll><absenk>")
                        .append(d.absenk).append("</absenk><komfort>").append(d.komfort).append("</komfort>"
                        + "<lock>0</lock><devicelock>0</devicelock><errorcode>0</errorcode><batterylow>0</batterylow></hkr>");
            }
            xml.append("</device>");
        }
        for (BoxData.SmartHomeGroup g : smartHome.groups) {
            boolean on = smartHome.devices.stream().anyMatch(d -> g.members.contains(d.id) && d.switchState != null && d.switchState == 1);
            StringBuilder members = new StringBuilder();
            g.members.forEach(m -> members.append(members.length() == 0 ? "" : ",").append(m));
            // Groups always report present and synchronized, with master device id 0 and firmware
            // "1.0", whatever the state of their members.
            xml.append("<group identifier=\"").append(esc(g.ain)).append("\" id=\"").append(g.id)
                    .append("\" functionbitmask=\"").append(g.functionBitmask).append("\" fwversion=\"1.0\" manufacturer=\"AVM\""
                            + " productname=\"\" synchronized=\"1\"><present>1</present><name>").append(esc(g.name)).append("</name>")
                    .append("<switch><state>").append(on ? 1 : 0).append("</state><mode>manuell</mode><lock>0</lock></switch>")
                    .append("<groupinfo><masterdeviceid>0</masterdeviceid><members>").append(members).append("</members></groupinfo></group>");
        }
        return xml.append("</devicelist>").toString();
    }

    private static String templateList(BoxData.SmartHome smartHome) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><templatelist version=\"1\">");
        for (BoxData.SmartHomeTemplate t : smartHome.templates) {
            xml.append("<template identifier=\"").append(esc(t.identifier)).append("\" id=\"").append(t.id)
                    .append("\" functionbitmask=\"").append(t.functionBitmask).append("\" applymask=\"0\"><name>")
                    .append(esc(t.name)).append("</name><metadata></metadata><devices>");
            t.devices.forEach(ain -> xml.append("<device identifier=\"").append(esc(ain)).append("\"/>"));
            xml.append("</devices><applymask>");
            t.applyMask.forEach(mask -> xml.append('<').append(mask).append("/>"));
            xml.append("</applymask></template>");
        }
        return xml.append("</templatelist>").toString();
    }
}
