package boxstandin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Push relay stand-in (test support, not app code): the maker's push relay, where an app instance
 * registers for push messages and which hands the box's messages to the push service, is a server
 * that is not rebuilt. This plain stand-in answers the relay's registration API on a loopback port
 * of its own (register, activate, update, resend) and keeps the instances in memory. Like the push
 * service it delivers its answer to a registration as a push message (sealed with the instance id)
 * into its outbox, from which a test or the start command hands each message to the app's
 * messaging service, as the messaging library would.
 */
public final class PushRelay implements AutoCloseable {

    static final class Instance {
        String instanceId;
        String appToken;
        String address;
        String password;
        boolean active;
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Instance> instances = new ConcurrentHashMap<>();
    private final ConcurrentLinkedQueue<Map<String, String>> outbox = new ConcurrentLinkedQueue<>();
    private final HttpServer server;

    private PushRelay(HttpServer server) {
        this.server = server;
    }

    public static PushRelay start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 20);
        PushRelay relay = new PushRelay(server);
        server.createContext("/", relay::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "push-relay-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return relay;
    }

    /** The address the app's relay setting points at. */
    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** The next push message waiting for the app, or null. */
    public Map<String, String> nextPush() {
        return outbox.poll();
    }

    /** Puts a push message (of a box, say) in the outbox. */
    public void deliver(Map<String, String> message) {
        outbox.add(message);
    }

    /** True when an instance with this app token has registered and been activated. */
    public boolean isActive(String appToken) {
        return instances.values().stream().anyMatch(i -> i.active && appToken.equals(i.appToken));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status;
        if (path.length == 1 && path[0].equals("register") && exchange.getRequestMethod().equals("POST")) {
            status = register(JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("instance"));
        } else if (path.length >= 2 && path[0].equals("apps")) {
            Instance instance = instances.get(path[1]);
            if (instance == null || !authorized(exchange, instance)) {
                status = 401;
            } else if (path.length == 3 && path[2].equals("activate")) {
                instance.active = true;
                status = 200;
            } else if (path.length == 2 && exchange.getRequestMethod().equals("PUT")) {
                instance.appToken = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("instance").get("appToken").getAsString();
                status = 200;
            } else if (path.length == 3 && path[2].equals("resend")) {
                status = 200;
            } else {
                status = 404;
            }
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private int register(JsonObject body) {
        if (body == null || !body.has("instanceId") || !body.has("appToken")) {
            return 400;
        }
        Instance instance = new Instance();
        instance.instanceId = body.get("instanceId").getAsString();
        instance.appToken = body.get("appToken").getAsString();
        instance.address = randomText();
        instance.password = randomText();
        instances.put(instance.address, instance);
        JsonObject answer = new JsonObject();
        answer.addProperty("appToken", randomText());
        answer.addProperty("appAvmAddress", instance.address);
        answer.addProperty("appAvmPassword", instance.password);
        outbox.add(PushEncryptor.plainMessage(instance.instanceId, new Gson().toJson(answer)));
        return 200;
    }

    private static boolean authorized(HttpExchange exchange, Instance instance) {
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (instance.address + ":" + instance.password).getBytes(StandardCharsets.ISO_8859_1));
        return expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
    }

    /** Relay addresses and passwords: base64 of 24 random bytes (URL-safe, so they fit a path). */
    private static String randomText() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
