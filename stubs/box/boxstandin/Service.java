package boxstandin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Box stand-in (test support, not app code): one TR-064 or UPnP service of the box. A service
 * registers its actions here; the stand-in answers them at the service's control URL and lists
 * them in the service's description (SCPD), so the app sees exactly the actions that are answered.
 * A new service is one subclass, added in BoxStandIn.services().
 */
abstract class Service {

    /** The device of the box's description that a service belongs to. */
    enum Device { TR064_ROOT, TR064_LAN, TR064_WAN, IGD }

    interface Handler {
        Map<String, Object> handle(Map<String, String> args);
    }

    static final class Action {
        final String name;
        final Handler handler;
        final boolean open;
        final String[] inArguments;

        Action(String name, Handler handler, boolean open, String[] inArguments) {
            this.name = name;
            this.handler = handler;
            this.open = open;
            this.inArguments = inArguments;
        }
    }

    final BoxStandIn box;
    final String serviceType;
    final String controlUrl;
    final String scpdUrl;
    final Device device;
    final Map<String, Action> actions = new LinkedHashMap<>();

    Service(BoxStandIn box, String serviceType, String controlUrl, String scpdUrl, Device device) {
        this.box = box;
        this.serviceType = serviceType;
        this.controlUrl = controlUrl;
        this.scpdUrl = scpdUrl;
        this.device = device;
    }

    BoxData data() {
        return box.data;
    }

    /** An action that needs the digest login. */
    void action(String name, Handler handler, String... inArguments) {
        actions.put(name, new Action(name, handler, false, inArguments));
    }

    /** An action the box answers without login. */
    void openAction(String name, Handler handler, String... inArguments) {
        actions.put(name, new Action(name, handler, true, inArguments));
    }

    static Map<String, Object> out(Object... namesAndValues) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return values;
    }

    static int flag(boolean value) {
        return value ? 1 : 0;
    }

    static boolean isSet(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    static String arg(Map<String, String> args, String name) {
        String value = args.get(name);
        if (value == null) {
            throw Soap.invalidArgs();
        }
        return value;
    }

    static int intArg(Map<String, String> args, String name) {
        try {
            return Integer.parseInt(arg(args, name).trim());
        } catch (NumberFormatException e) {
            throw Soap.invalidArgs();
        }
    }

    String scpd() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<scpd xmlns=\"urn:dslforum-org:service-1-0\">")
                .append("<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
        for (Action action : actions.values()) {
            xml.append("<action><name>").append(action.name).append("</name><argumentList>");
            for (String argument : action.inArguments) {
                xml.append("<argument><name>").append(argument).append("</name><direction>in</direction>")
                        .append("<relatedStateVariable>").append(argument.startsWith("New") ? argument.substring(3) : argument)
                        .append("</relatedStateVariable></argument>");
            }
            xml.append("</argumentList></action>");
        }
        return xml.append("</actionList></scpd>").toString();
    }

    String serviceEntry() {
        String id = serviceType.replace("urn:dslforum-org:service:", "urn:").replace("urn:schemas-upnp-org:service:", "urn:");
        return "<service><serviceType>" + serviceType + "</serviceType><serviceId>" + id + "</serviceId>"
                + "<controlURL>" + controlUrl + "</controlURL><eventSubURL>" + controlUrl + "</eventSubURL>"
                + "<SCPDURL>/" + scpdUrl + "</SCPDURL></service>";
    }
}
