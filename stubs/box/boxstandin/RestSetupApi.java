package boxstandin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

/**
 * Box stand-in (test support, not app code): the setup REST API (/api/v0/setup/...). Each
 * resource is a member of the "setup" object of the data file, named by its path below
 * /api/v0/setup ("" for the path itself, "configuration/internet", ...): GET returns it, PUT
 * replaces it (an object's members one by one, at every depth: the parts a PUT leaves out stay, as
 * the box keeps the setup steps that a configuration does not name, and a step's data when only its
 * state is put) and answers that the change was accepted. Further resources are further members.
 */
final class RestSetupApi {

    private static final String PREFIX = "/api/v0/setup";

    private final BoxStandIn box;

    RestSetupApi(BoxStandIn box) {
        this.box = box;
    }

    void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (!path.startsWith(PREFIX)) {
            BoxStandIn.send(exchange, 404, "application/json", error(404, "unknown resource"));
            return;
        }
        String resource = path.substring(PREFIX.length()).replaceAll("^/", "");
        JsonObject setup = box.data.setup != null && box.data.setup.isJsonObject()
                ? box.data.setup.getAsJsonObject() : new JsonObject();
        synchronized (box.data) {
            if ("GET".equals(exchange.getRequestMethod())) {
                JsonElement value = setup.get(resource);
                if (value == null) {
                    BoxStandIn.send(exchange, 400, "application/json", error(201, "resource not available"));
                } else {
                    BoxStandIn.send(exchange, 200, "application/json", value.toString());
                }
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                String json = new String(body, StandardCharsets.UTF_8);
                JsonElement value = json.isEmpty() ? new JsonObject() : JsonParser.parseString(json);
                setup.add(resource, merge(setup.get(resource), value));
                if (resource.startsWith("configuration/internet/")) {
                    putOnConnection(setup, resource.substring("configuration/internet/".length()), value);
                }
                box.data.setup = setup;
                BoxStandIn.send(exchange, 200, "application/json", "{\"accepted\":true}");
            } else {
                BoxStandIn.send(exchange, 405, "application/json", error(405, "method not allowed"));
            }
        }
    }

    /** [value] put on [old]: an object's members one by one, at every depth (a box keeps what a PUT leaves out). */
    private static JsonElement merge(JsonElement old, JsonElement value) {
        if (old == null || !old.isJsonObject() || !value.isJsonObject()) {
            return value;
        }
        value.getAsJsonObject().entrySet().forEach(e -> old.getAsJsonObject().add(e.getKey(), merge(old.getAsJsonObject().get(e.getKey()), e.getValue())));
        return old;
    }

    /**
     * The box's fiber line gets light (a test's own call): each internet connection whose status
     * is a fiber one ("fiberNoLight", ...) reports "success".
     */
    void fiberLight() {
        synchronized (box.data) {
            JsonObject setup = box.data.setup.getAsJsonObject();
            JsonElement list = setup.get("configuration/internet");
            JsonElement overview = setup.has("") && setup.getAsJsonObject("").has("configuration")
                    ? setup.getAsJsonObject("").getAsJsonObject("configuration").get("internet") : null;
            for (JsonElement connections : new JsonElement[] {list, overview}) {
                if (connections == null || !connections.isJsonArray()) {
                    continue;
                }
                connections.getAsJsonArray().forEach(c -> {
                    JsonObject connection = c.getAsJsonObject();
                    if (connection.has("status") && connection.get("status").getAsString().startsWith("fiber")) {
                        connection.addProperty("status", "success");
                    }
                });
            }
        }
    }

    /**
     * What a PUT on one connection does to the box's list of connections: that connection takes
     * what was put on it, and one that waited for input ("inputNeeded": a mobile line's APN)
     * reports "success".
     */
    private static void putOnConnection(JsonObject setup, String uid, JsonElement value) {
        JsonElement list = setup.get("configuration/internet");
        if (list != null && list.isJsonArray()) {
            list.getAsJsonArray().forEach(c -> {
                JsonObject connection = c.getAsJsonObject();
                if (connection.has("UID") && uid.equals(connection.get("UID").getAsString())) {
                    merge(connection, value.deepCopy());
                    if (connection.has("status") && "inputNeeded".equals(connection.get("status").getAsString())) {
                        connection.addProperty("status", "success");
                    }
                }
            });
        }
    }

    private static String error(int code, String message) {
        return "{\"errors\":[{\"code\":" + code + ",\"field\":\"\",\"message\":\"" + message + "\"}]}";
    }
}
