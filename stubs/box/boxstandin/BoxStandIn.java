package boxstandin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

/**
 * Box stand-in (test support, not app code): a plain stand-in for the box (the router), which is
 * a device and is not rebuilt. It listens on a loopback address of its own (127.x.y.z, so that
 * several can run side by side) at the box's ports: TR-064 and UPnP over HTTP at 49000 and over
 * HTTPS at 49443 (the security port it reports), the web and REST ports 80 and 443, and SSDP
 * discovery at 1900 (UDP). It answers the TR-064/UPnP actions of its services (one class per
 * service, see services()), their descriptions, the lists and files it hands out, its box info
 * file, the web login page and the setup REST API, all from the state read from a data file.
 * Binding ports below 1024 needs root (as in CI).
 * <p>
 * Start: {@code BoxStandIn.start(Paths.get("stubs/box/data/box.json"))} in a test, or
 * {@code java boxstandin.BoxStandIn stubs/box/data/box.json [address]} on the test class path.
 */
public final class BoxStandIn implements AutoCloseable {

    static final int TR064_PORT = 49000;
    static final int TR064_HTTPS_PORT = 49443;
    static final int HTTP_PORT = 80;
    static final int HTTPS_PORT = 443;
    static final int SSDP_PORT = 1900;
    private static final String KEYSTORE_PASSWORD = "standin";
    private static Path keystore;

    final BoxData data;
    private final String address;
    private final DigestLogin login;
    private final Map<String, Service> servicesByUrl = new LinkedHashMap<>();
    private final Set<String> sids = ConcurrentHashMap.newKeySet();
    private final List<HttpServer> servers = new ArrayList<>();
    private final RestSetupApi rest;
    private Ssdp ssdp;
    private BoxFtp ftp;
    private volatile long downUntil;

    private BoxStandIn(BoxData data, String address) {
        this.data = data;
        this.address = address;
        this.login = new DigestLogin(data);
        this.rest = new RestSetupApi(this);
        // Each entry of missingActions has the form "serviceType#action" and drops that action
        // from the matching service, so a call to it gets the invalid-action fault.
        for (Service service : services()) {
            for (String missing : data.missingActions) {
                int hash = missing.indexOf('#');
                if (service.serviceType.equals(missing.substring(0, hash))) {
                    service.actions.remove(missing.substring(hash + 1));
                }
            }
            servicesByUrl.put(service.controlUrl, service);
        }
    }

    /**
     * The box's services. A service that a new call needs is added here.
     */
    private List<Service> services() {
        List<Service> services = new ArrayList<>();
        services.add(new DeviceServices.DeviceInfo(this));
        services.add(new DeviceServices.DeviceConfig(this));
        services.add(new DeviceServices.UserInterface(this));
        services.add(new DeviceServices.LanConfigSecurity(this));
        services.add(new DeviceServices.LanHostConfig(this));
        services.add(new NetworkServices.Hosts(this));
        for (BoxData.Wlan wlan : data.wlans) {
            services.add(new NetworkServices.WlanConfiguration(this, wlan.index));
        }
        services.add(new NetworkServices.HostFilter(this));
        services.add(new NetworkServices.WanCommonInterfaceConfig(this));
        services.add(new NetworkServices.IgdWanCommonInterfaceConfig(this));
        services.add(new NetworkServices.IgdWanIpConnection(this));
        services.add(new TelephonyServices.OnTel(this));
        services.add(new TelephonyServices.Voip(this));
        services.add(new TelephonyServices.Tam(this));
        services.add(new TelephonyServices.Dect(this));
        services.add(new StorageServices.Storage(this));
        services.add(new StorageServices.FileLinks(this));
        services.add(new AppServices.AppSetup(this));
        services.add(new AppServices.Auth(this));
        services.add(new AppServices.RemoteAccess(this));
        services.add(new AppServices.BranoLia(this));
        return services;
    }

    /**
     * Starts a stand-in box seeded from the data file, at a free loopback address of its own.
     */
    public static BoxStandIn start(Path dataFile) throws IOException {
        SecureRandom random = new SecureRandom();
        IOException last = null;
        for (int attempt = 0; attempt < 20; attempt++) {
            String address = "127." + (100 + random.nextInt(100)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
            try {
                return start(dataFile, address);
            } catch (BindException e) {
                last = e;
            }
        }
        throw last;
    }

    public static BoxStandIn start(Path dataFile, String address) throws IOException {
        BoxStandIn box = new BoxStandIn(BoxData.read(dataFile), address);
        try {
            box.listen();
        } catch (IOException | RuntimeException e) {
            box.close();
            throw e;
        }
        return box;
    }

    private void listen() throws IOException {
        InetAddress host = InetAddress.getByName(address);
        SSLContext tls = tls();
        for (int port : new int[]{TR064_PORT, HTTP_PORT}) {
            HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 50);
            serve(server);
        }
        // With remote access on, the box also answers over HTTPS at its remote access port.
        int remotePort = data.remote.enabled ? data.remote.port : TR064_HTTPS_PORT;
        for (int port : remotePort == TR064_HTTPS_PORT ? new int[]{TR064_HTTPS_PORT, HTTPS_PORT}
                : new int[]{TR064_HTTPS_PORT, HTTPS_PORT, remotePort}) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(host, port), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(tls) {
                @Override
                public void configure(HttpsParameters params) {
                    SSLParameters parameters = tls.getDefaultSSLParameters();
                    parameters.setProtocols(new String[]{"TLSv1.2"});
                    params.setSSLParameters(parameters);
                }
            });
            serve(server);
        }
        ssdp = new Ssdp(this);
        ftp = new BoxFtp(this, keystore, KEYSTORE_PASSWORD);
    }

    private void serve(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "box-stand-in-http");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        servers.add(server);
    }

    public String getAddress() {
        return address;
    }

    public int getSecurityPort() {
        return TR064_HTTPS_PORT;
    }

    public String getUser() {
        return data.user;
    }

    public String getPassword() {
        return data.password;
    }

    /**
     * The certificate the box presents on its HTTPS ports.
     */
    public X509Certificate getCertificate() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            store.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        return (X509Certificate) store.getCertificate("box");
    }

    /**
     * The push messages the box sends for an event ([eventId], its JSON [payload]): one for each
     * app that registered as its push receiver, sealed with the secret the box gave that app.
     */
    public List<Map<String, String>> pushMessages(int eventId, String payload) {
        List<Map<String, String>> messages = new ArrayList<>();
        for (BoxData.App app : data.apps) {
            if (app.receiverAddress != null && app.secret != null) {
                messages.add(PushEncryptor.boxMessage(app.secret, app.senderId, app.receiverAddress, eventId, payload));
            }
        }
        return messages;
    }

    String baseUrl() {
        return "http://" + address + ":" + TR064_PORT + "/";
    }

    String newSid() {
        String sid = Long.toHexString(new SecureRandom().nextLong() | Long.MIN_VALUE);
        sids.add(sid);
        return sid;
    }

    /**
     * The path of a document the box hands out with a fresh session id.
     */
    String fileUrl(String name) {
        return baseUrl() + name + "?sid=" + newSid();
    }

    private static synchronized SSLContext tls() throws IOException {
        try {
            Path cached = Paths.get(System.getProperty("java.io.tmpdir"), "box-stand-in.p12");
            if (keystore == null && Files.isRegularFile(cached)) {
                keystore = cached;
            }
            if (keystore == null) {
                Path dir = Files.createTempDirectory("box-stand-in");
                Path file = dir.resolve("box.p12");
                String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
                Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "box", "-keyalg", "RSA",
                        "-keysize", "2048", "-dname", "CN=box.standin", "-validity", "3650", "-storetype", "PKCS12",
                        "-keystore", file.toString(), "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD)
                        .redirectErrorStream(true).start();
                process.getInputStream().readAllBytes();
                if (process.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                try {
                    Files.move(file, cached);
                    keystore = cached;
                } catch (IOException raced) {
                    keystore = Files.isRegularFile(cached) ? cached : file;
                }
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore.toFile())) {
                store.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(store, KEYSTORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("TLS setup failed", e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath().startsWith("/tr064/") ? uri.getPath().substring(6) : uri.getPath();
            Map<String, String> query = query(uri.getRawQuery());
            // After /standin/restart, every request outside /standin/ is dropped unanswered until
            // downUntil has passed.
            if (System.currentTimeMillis() < downUntil && !path.startsWith("/standin/")) {
                return; // restarting: the connection closes unanswered
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/api/")) {
                rest.handle(exchange, path, body);
            } else if (path.equals("/standin/push")) {
                push(exchange, body);
            } else if (path.equals("/standin/sessions")) {
                send(exchange, 200, "text/plain", String.valueOf(login.sessions()));
            } else if (path.equals("/standin/restart")) {
                downUntil = System.currentTimeMillis() + Long.parseLong(query.get("millis"));
                send(exchange, 200, "text/plain", "restarting");
            } else if (path.equals("/standin/fiber-light")) {
                rest.fiberLight();
                send(exchange, 200, "text/plain", "light");
            } else if (path.equals("/standin/button")) {
                synchronized (data) {
                    ((AppServices.Auth) servicesByUrl.get("/upnp/control/x_auth")).pressButton();
                }
                send(exchange, 200, "text/plain", "pressed");
            } else if ("POST".equals(exchange.getRequestMethod())) {
                control(exchange, path, body);
            } else {
                document(exchange, path, query);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /**
     * A test's own call (no box has it): raises the event of the JSON body
     * ({"eventId": 41, "payload": "..."}) and answers with the push messages the box sends for it.
     */
    private void push(HttpExchange exchange, byte[] body) throws IOException {
        JsonObject event = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        List<Map<String, String>> messages;
        synchronized (data) {
            messages = pushMessages(event.get("eventId").getAsInt(), event.get("payload").getAsString());
        }
        send(exchange, 200, "application/json", new Gson().toJson(messages));
    }

    private void control(HttpExchange exchange, String path, byte[] body) throws IOException {
        Service service = servicesByUrl.get(path);
        if (service == null) {
            send(exchange, 404, "text/plain", "no service at " + path);
            return;
        }
        String soapAction = exchange.getRequestHeaders().getFirst("SOAPACTION");
        soapAction = soapAction == null ? "" : soapAction.replace("\"", "");
        int hash = soapAction.indexOf('#');
        Service.Action action = hash < 0 ? null : service.actions.get(soapAction.substring(hash + 1));
        if (action != null && !action.open
                && !login.accepts(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().add("WWW-Authenticate", login.challenge());
            send(exchange, 401, "text/html", "<html><body>401 Unauthorized</body></html>");
            return;
        }
        try {
            if (action == null || !soapAction.substring(0, hash).equals(service.serviceType)) {
                throw Soap.invalidAction();
            }
            Map<String, Object> values;
            synchronized (data) {
                values = action.handler.handle(Soap.arguments(body));
            }
            send(exchange, 200, "text/xml; charset=\"utf-8\"", Soap.answer(service.serviceType, action.name, values));
        } catch (Soap.Fault fault) {
            send(exchange, 500, "text/xml; charset=\"utf-8\"", Soap.fault(fault));
        }
    }

    private void document(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String xml = "text/xml; charset=\"utf-8\"";
        switch (path) {
            case "/tr64desc.xml":
                send(exchange, 200, xml, Descriptions.tr064(this, servicesByUrl.values()));
                return;
            case "/igddesc.xml":
                send(exchange, 200, xml, Descriptions.igd(this, servicesByUrl.values()));
                return;
            case "/jason_boxinfo.xml":
                send(exchange, 200, xml, BoxFiles.boxInfo(data));
                return;
            case "/login_sid.lua":
                send(exchange, 200, xml, "<?xml version=\"1.0\"?><SessionInfo><SID>0000000000000000</SID>"
                        + "<Challenge>" + Long.toHexString(new SecureRandom().nextInt() & 0xffffffffL)
                        + "</Challenge><BlockTime>0</BlockTime></SessionInfo>");
                return;
            default:
                break;
        }
        for (Service service : servicesByUrl.values()) {
            if (path.equals("/" + service.scpdUrl)) {
                send(exchange, 200, xml, service.scpd());
                return;
            }
        }
        // Lists and files past this point need a session id that newSid handed out; any other id,
        // or none, gets 403.
        if (!sids.contains(query.getOrDefault("sid", ""))) {
            send(exchange, 403, "text/plain", "invalid session id");
            return;
        }
        synchronized (data) {
            sessionDocument(exchange, path, query);
        }
    }

    private void sessionDocument(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String xml = "text/xml; charset=\"utf-8\"";
        switch (path) {
            case "/hostlist.xml":
                send(exchange, 200, xml, BoxFiles.hostList(data));
                return;
            case "/meshlist.json":
                send(exchange, 200, "application/json", data.mesh == null ? "{}" : data.mesh.toString());
                return;
            case "/dectlist.xml":
                send(exchange, 200, xml, BoxFiles.dectList(data));
                return;
            case "/filelinks.xml":
                send(exchange, 200, xml, BoxFiles.fileLinkList(data));
                return;
            case "/calllist.xml":
                send(exchange, 200, xml, BoxFiles.callList(data, baseUrl(), query.get("sid")));
                return;
            case "/phonebook.xml":
                for (BoxData.Phonebook book : data.phonebooks) {
                    if (String.valueOf(book.id).equals(query.get("pbid"))) {
                        send(exchange, 200, xml, BoxFiles.phonebook(book.name, book.contacts));
                        return;
                    }
                }
                break;
            case "/callbarring.xml":
                send(exchange, 200, xml, BoxFiles.phonebook("Call barring", data.callBarring));
                return;
            case "/tamlist.xml":
                for (BoxData.Tam tam : data.tams) {
                    if (String.valueOf(tam.index).equals(query.get("tam"))) {
                        send(exchange, 200, xml, BoxFiles.tamMessages(tam));
                        return;
                    }
                }
                break;
            case SmartHome.PATH:
                try {
                    send(exchange, 200, "text/xml; charset=\"utf-8\"", SmartHome.command(data, query));
                } catch (SmartHome.BadRequest | NumberFormatException e) {
                    send(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
                }
                return;
            case "/supportdata.txt":
                send(exchange, 200, "text/plain", data.supportData.text);
                return;
            default:
                if (path.equals("/download.lua") && query.get("sid") != null && sids.contains(query.get("sid"))) {
                    String file = query.get("path");
                    for (BoxData.Tam tam : data.tams) {
                        for (BoxData.TamMessage message : tam.messages) {
                            if (BoxFiles.tamPath(tam, message).equals(file)) {
                                send(exchange, 200, "audio/wav", BoxFiles.voiceMessage(message));
                                return;
                            }
                        }
                    }
                    for (BoxData.Fax fax : data.faxes) {
                        if (fax.path.equals(file)) {
                            send(exchange, 200, "application/pdf", BoxFiles.faxDocument(fax));
                            return;
                        }
                    }
                }
                break;
        }
        send(exchange, 404, "text/plain", "not found: " + path);
    }

    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                query.put(equals < 0 ? pair : pair.substring(0, equals),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    @Override
    public void close() {
        if (ssdp != null) {
            ssdp.close();
        }
        if (ftp != null) {
            ftp.close();
        }
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /**
     * Runs a stand-in box until the process ends or its standard input closes:
     * {@code BoxStandIn dataFile [address]}. It prints its address and its certificate (Base64).
     */
    public static void main(String[] args) throws Exception {
        Path dataFile = Paths.get(args.length > 0 ? args[0] : "stubs/box/data/box.json");
        try (BoxStandIn box = args.length > 1 ? start(dataFile, args[1]) : start(dataFile)) {
            System.out.println("box stand-in at " + box.getAddress());
            System.out.println("certificate " + Base64.getEncoder().encodeToString(box.getCertificate().getEncoded()));
            System.out.flush();
            while (System.in.read() >= 0) {
                // runs until its standard input closes
            }
        }
    }
}
