package boxstandin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Box stand-in (test support, not app code): runs the stand-in box in a process of its own (a
 * device beside the app, outside the app's Robolectric host) and tells its address, certificate
 * and login.
 */
public final class BoxStandInProcess implements AutoCloseable {

    private final Process process;
    private final String address;
    private final X509Certificate certificate;
    private final BoxData data;

    private BoxStandInProcess(Process process, String address, X509Certificate certificate, BoxData data) {
        this.process = process;
        this.address = address;
        this.certificate = certificate;
        this.data = data;
    }

    /**
     * Starts a stand-in box seeded from the data file and waits until it answers.
     */
    public static BoxStandInProcess start(Path dataFile) throws IOException {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                BoxStandIn.class.getName(), dataFile.toAbsolutePath().toString())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String address = null;
        X509Certificate certificate = null;
        try {
            while (certificate == null) {
                String line = out.readLine();
                if (line == null) {
                    break;
                }
                if (line.startsWith("box stand-in at ")) {
                    address = line.substring("box stand-in at ".length()).trim();
                } else if (line.startsWith("certificate ")) {
                    byte[] der = Base64.getDecoder().decode(line.substring("certificate ".length()).trim());
                    certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                            .generateCertificate(new ByteArrayInputStream(der));
                }
            }
        } catch (Exception e) {
            process.destroy();
            throw new IOException("box stand-in did not start", e);
        }
        if (address == null || certificate == null) {
            process.destroy();
            throw new IOException("box stand-in did not start");
        }
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return new BoxStandInProcess(process, address, certificate, new Gson().fromJson(reader, BoxData.class));
        }
    }

    public String getAddress() {
        return address;
    }

    public int getSecurityPort() {
        return BoxStandIn.TR064_HTTPS_PORT;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public String getUser() {
        return data.user;
    }

    public String getPassword() {
        return data.password;
    }

    /** The box's names on the internet (its DDNS domain and BranoLia name) of the data file. */
    public List<String> getRemoteNames() {
        List<String> names = new ArrayList<>();
        if (data.remote != null && data.remote.ddnsDomain != null) {
            names.add(data.remote.ddnsDomain);
        }
        if (data.remote != null && data.remote.branoLiaName != null) {
            names.add(data.remote.branoLiaName);
        }
        return names;
    }

    /**
     * Raises an event on the box (a test's own call) and gives the push messages the box sends for
     * it, one for each app registered as its push receiver.
     */
    public List<Map<String, String>> push(int eventId, String payload) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + ":49000/standin/push").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        Map<String, Object> event = Map.of("eventId", eventId, "payload", payload);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new Gson().toJson(event).getBytes(StandardCharsets.UTF_8));
        }
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, new TypeToken<List<Map<String, String>>>() { }.getType());
        }
    }

    /** How many login sessions the app's clients have started with the box (a test's own call). */
    public int sessions() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + ":49000/standin/sessions").openConnection();
        return Integer.parseInt(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
    }

    /**
     * Restarts the box (a test's own call, as the box restarts when its mesh set's devices join):
     * for [downMillis] it answers nothing, then it answers again with its state kept.
     */
    public void restart(long downMillis) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + ":49000/standin/restart?millis=" + downMillis).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        connection.getInputStream().readAllBytes();
    }

    /** Presses a button on the box (a test's own call), as a user confirming a login there does. */
    public void pressButton() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + ":49000/standin/button").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        connection.getInputStream().readAllBytes();
    }

    /** The box's fiber line gets light (a test's own call): its fiber connections report success. */
    public void fiberLight() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + ":49000/standin/fiber-light").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        connection.getInputStream().readAllBytes();
    }

    @Override
    public void close() {
        try {
            process.getOutputStream().close();
            if (!process.waitFor(5, TimeUnit.SECONDS)) {
                process.destroy();
            }
        } catch (IOException | InterruptedException e) {
            process.destroy();
        }
    }
}
