package boxstandin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import com.google.gson.JsonElement;

/**
 * Box stand-in (test support, not app code): the box's storage over FTP (port 21, explicit TLS
 * with the box's certificate), served by Apache FtpServer from a directory seeded with the
 * "storage.files" tree of the data file (a folder is an object, a file a string with its
 * content). It serves while the FTP server is switched on in the box's state.
 */
final class BoxFtp {

    static final int FTP_PORT = 21;

    private final FtpServer server;
    private final Path root;

    BoxFtp(BoxStandIn box, Path keystore, String keystorePassword) throws IOException {
        root = Files.createTempDirectory("box-stand-in-storage");
        seed(root, box.data.storage.files);

        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(keystore.toFile());
        ssl.setKeystoreType("PKCS12");
        ssl.setKeystorePassword(keystorePassword);
        ssl.setKeyPassword(keystorePassword);

        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(box.getAddress());
        data.setPassiveExternalAddress(box.getAddress());
        data.setSslConfiguration(ssl.createSslConfiguration());

        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(box.getAddress());
        listener.setPort(FTP_PORT);
        listener.setSslConfiguration(ssl.createSslConfiguration());
        listener.setImplicitSsl(false);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());

        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(box.data.user);
        user.setPassword(box.data.password);
        user.setHomeDirectory(root.toString());
        List<Authority> authorities = new ArrayList<>();
        authorities.add(new WritePermission());
        user.setAuthorities(authorities);
        try {
            factory.getUserManager().save(user);
            server = factory.createServer();
            server.start();
        } catch (FtpException e) {
            throw new IOException("FTP server did not start", e);
        }
    }

    private static void seed(Path dir, JsonElement tree) throws IOException {
        if (tree == null || !tree.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
            Path path = dir.resolve(entry.getKey());
            if (entry.getValue().isJsonObject()) {
                Files.createDirectories(path);
                seed(path, entry.getValue());
            } else {
                Files.write(path, entry.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    Path getRoot() {
        return root;
    }

    void close() {
        server.stop();
    }
}
