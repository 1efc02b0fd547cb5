package client;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

import app.api.FingerprintApi;
import boxstandin.BoxStandInProcess;
import de.zalriza.efa.api.models.Fingerprint;
import logging.Logger;

/**
 * Test helper: starts the box stand-in from its data file and builds the app's own box clients
 * for it (the box's address is the one the stand-in got; its certificate is trusted by its
 * fingerprint, as the app does once the user has accepted it).
 */
final class StandInClients {

    private StandInClients() {
    }

    static BoxStandInProcess start() throws Exception {
        String root = System.getProperty("app.root", ".");
        Path data = Paths.get(root, "stubs", "box", "data", "box.json");
        return BoxStandInProcess.start(data);
    }

    static FritzBoxClient client(BoxStandInProcess box, String user, String password) throws Exception {
        return new FritzBoxClient.RootClientBuilder(box.getAddress(), box.getSecurityPort())
                .setCredentials(new ClientCredentials(user, password))
                .setFingerprintApi(trusting(box.getCertificate()))
                .setLogger(new Logger() {
                    @Override
                    public void onMessage(String message) {
                    }

                    @Override
                    public void onError(Exception exception) {
                    }
                })
                .build();
    }

    static FritzBoxClient client(BoxStandInProcess box) throws Exception {
        return client(box, box.getUser(), box.getPassword());
    }

    static FingerprintApi trusting(X509Certificate certificate) throws Exception {
        Fingerprint fingerprint = new Fingerprint(certificate, Fingerprint.Type.SHA256);
        return new FingerprintApi() {
            @Override
            public Fingerprint getFingerprint() {
                return fingerprint;
            }

            @Override
            public Fingerprint.Type getFingerprintType() {
                return Fingerprint.Type.SHA256;
            }

            @Override
            public void setFingerprint(Fingerprint value) {
            }

            @Override
            public List<Fingerprint> getFingerprints() {
                return Collections.singletonList(fingerprint);
            }
        };
    }
}
