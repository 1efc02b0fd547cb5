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
import org.apache.ftpserver.command.AbstractCommand;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.command.impl.LIST;
import org.apache.ftpserver.command.impl.PASS;
import org.apache.ftpserver.command.impl.SITE;
import org.apache.ftpserver.command.impl.listing.LISTFileFormater;
import org.apache.ftpserver.ftplet.DataConnection;
import org.apache.ftpserver.ftplet.DataType;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.impl.FtpServerContext;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import com.google.gson.JsonElement;

/**
 * Box stand-in (test support, not app code): the box's storage over FTP (port 21, explicit TLS
 * with the box's certificate), for the box's user and the app accounts registered on it, served by
 * Apache FtpServer from a directory seeded with the
 * "storage.files" tree of the data file (a folder is an object, a file a string with its
 * content), or from the folder the data file names in "storage.folder" as it is. As a box does,
 * it answers "LIST -R" with the listing of the folder and all below it (ls -lR: ".:" and
 * "./sub:" headers, a blank line after each folder) and "SITE QUOTA" with the free and total
 * bytes of the storage's disk. It takes the transfer type (TYPE) before the login too, as the app
 * sends it then. It serves while the FTP server is switched on in the box's state.
 */
final class BoxFtp {

    static final int FTP_PORT = 21;

    private final FtpServer server;
    private final Path root;

    BoxFtp(BoxStandIn box, Path keystore, String keystorePassword) throws IOException {
        if (box.data.storage.folder != null) {
            root = Files.createDirectories(Path.of(box.data.storage.folder)).toRealPath();
        } else {
            root = Files.createTempDirectory("box-stand-in-storage");
            seed(root, box.data.storage.files);
        }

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
        CommandFactoryFactory commands = new CommandFactoryFactory();
        commands.addCommand("LIST", new RecursiveList());
        commands.addCommand("SITE", new SiteQuota());
        commands.addCommand("PASS", new PassKeepingType());
        factory.setCommandFactory(commands.createCommandFactory());
        Map<String, org.apache.ftpserver.ftplet.Ftplet> ftplets = new java.util.HashMap<>();
        ftplets.put("typeBeforeLogin", new TypeBeforeLogin());
        factory.setFtplets(ftplets);
        factory.addListener("default", listener.createListener());
        factory.setUserManager(new BoxUsers(box, root));
        try {
            server = factory.createServer();
            server.start();
        } catch (FtpException e) {
            throw new IOException("FTP server did not start", e);
        }
    }

    /** The box's users: its own (of the data file) and the app accounts registered on it, as they are now. */
    private static final class BoxUsers implements UserManager {
        private final BoxStandIn box;
        private final Path root;

        BoxUsers(BoxStandIn box, Path root) {
            this.box = box;
            this.root = root;
        }

        private String passwordOf(String name) {
            if (name == null) {
                return null;
            }
            if (name.equals(box.data.user)) {
                return box.data.password;
            }
            for (BoxData.App app : new ArrayList<>(box.data.apps)) {
                if (name.equals(app.username)) {
                    return app.password;
                }
            }
            return null;
        }

        @Override
        public User getUserByName(String name) {
            String password = passwordOf(name);
            if (password == null) {
                return null;
            }
            BaseUser user = new BaseUser();
            user.setName(name);
            user.setPassword(password);
            user.setHomeDirectory(root.toString());
            List<Authority> authorities = new ArrayList<>();
            authorities.add(new WritePermission());
            authorities.add(new ConcurrentLoginPermission(0, 0));
            user.setAuthorities(authorities);
            return user;
        }

        @Override
        public User authenticate(Authentication authentication) throws AuthenticationFailedException {
            if (authentication instanceof UsernamePasswordAuthentication) {
                UsernamePasswordAuthentication login = (UsernamePasswordAuthentication) authentication;
                String password = passwordOf(login.getUsername());
                if (password != null && password.equals(login.getPassword())) {
                    return getUserByName(login.getUsername());
                }
            }
            throw new AuthenticationFailedException("Authentication failed");
        }

        @Override
        public String[] getAllUserNames() {
            List<String> names = new ArrayList<>();
            names.add(box.data.user);
            for (BoxData.App app : new ArrayList<>(box.data.apps)) {
                if (app.username != null) {
                    names.add(app.username);
                }
            }
            return names.toArray(new String[0]);
        }

        @Override
        public boolean doesExist(String name) {
            return passwordOf(name) != null;
        }

        /**
         * Deleting and saving users have no effect here, since the users are read again from the
         * box's data on every call.
         */
        @Override
        public void delete(String name) {
        }

        @Override
        public void save(User user) {
        }

        @Override
        public String getAdminName() {
            return box.data.user;
        }

        @Override
        public boolean isAdmin(String name) {
            return box.data.user.equals(name);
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

    private static final String TYPE_BEFORE_LOGIN = "boxstandin.type";

    /** Answers TYPE before the login (Apache FtpServer refuses it then) and keeps it for the login. */
    private static final class TypeBeforeLogin extends DefaultFtplet {
        @Override
        public FtpletResult onConnect(FtpSession session) throws IOException {
            try {
                java.lang.reflect.Field field = session.getClass().getDeclaredField("ioSession");
                field.setAccessible(true);
                IoSession io = (IoSession) field.get(session);
                io.getFilterChain().addLast("typeBeforeLogin", new IoFilterAdapter() {
                    @Override
                    public void messageReceived(NextFilter next, IoSession s, Object message) throws Exception {
                        String line = String.valueOf(message).trim().toUpperCase();
                        if (line.startsWith("TYPE ") && !s.containsAttribute("org.apache.ftpserver.user")) {
                            String type = line.substring(5).trim();
                            s.setAttribute(TYPE_BEFORE_LOGIN, type.startsWith("I") ? DataType.BINARY : DataType.ASCII);
                            s.write(new DefaultFtpReply(FtpReply.REPLY_200_COMMAND_OKAY, "Command TYPE okay."));
                            return;
                        }
                        next.messageReceived(s, message);
                    }
                });
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
            return FtpletResult.DEFAULT;
        }
    }

    /** PASS, then the transfer type asked for before it. */
    private static final class PassKeepingType extends AbstractCommand {
        private final PASS plain = new PASS();

        @Override
        public void execute(FtpIoSession session, FtpServerContext context, FtpRequest request)
                throws IOException, org.apache.ftpserver.ftplet.FtpException {
            plain.execute(session, context, request);
            Object type = session.getAttribute(TYPE_BEFORE_LOGIN);
            if (session.isLoggedIn() && type instanceof DataType) {
                session.setDataType((DataType) type);
            }
        }
    }

    /** LIST, and with "-R" the folder and every folder below it. */
    private static final class RecursiveList extends AbstractCommand {
        private final LIST plain = new LIST();

        @Override
        public void execute(FtpIoSession session, FtpServerContext context, FtpRequest request)
                throws IOException, org.apache.ftpserver.ftplet.FtpException {
            String argument = request.getArgument();
            if (argument == null || !argument.trim().startsWith("-") || !argument.contains("R")) {
                plain.execute(session, context, request);
                return;
            }
            session.resetState();
            StringBuilder listing = new StringBuilder();
            list(session.getFileSystemView().getWorkingDirectory(), ".", listing);
            session.write(new DefaultFtpReply(FtpReply.REPLY_150_FILE_STATUS_OKAY, "Opening data connection for LIST -R"));
            try {
                DataConnection data = session.getDataConnection().openConnection();
                data.transferToClient(session.getFtpletSession(), listing.toString());
                session.write(new DefaultFtpReply(FtpReply.REPLY_226_CLOSING_DATA_CONNECTION, "Transfer complete"));
            } catch (Exception e) {
                session.write(new DefaultFtpReply(FtpReply.REPLY_425_CANT_OPEN_DATA_CONNECTION, "Can't open data connection"));
            } finally {
                session.getDataConnection().closeDataConnection();
            }
        }

        private static void list(FtpFile folder, String name, StringBuilder listing) {
            LISTFileFormater format = new LISTFileFormater();
            List<FtpFile> folders = new ArrayList<>();
            listing.append(name).append(":\r\n");
            for (FtpFile file : folder.listFiles()) {
                listing.append(format.format(file));
                if (file.isDirectory()) {
                    folders.add(file);
                }
            }
            listing.append("\r\n");
            for (FtpFile sub : folders) {
                list(sub, name + "/" + sub.getName(), listing);
            }
        }
    }

    /** SITE QUOTA: "200 Available: free Limit: total" (bytes); other SITE commands as served. */
    private final class SiteQuota extends AbstractCommand {
        private final SITE plain = new SITE();

        @Override
        public void execute(FtpIoSession session, FtpServerContext context, FtpRequest request)
                throws IOException, org.apache.ftpserver.ftplet.FtpException {
            if (!"quota".equalsIgnoreCase(String.valueOf(request.getArgument()).trim())) {
                plain.execute(session, context, request);
                return;
            }
            session.resetState();
            java.nio.file.FileStore store = Files.getFileStore(root);
            session.write(new DefaultFtpReply(FtpReply.REPLY_200_COMMAND_OKAY,
                    "Available: " + store.getUsableSpace() + " Limit: " + store.getTotalSpace()));
        }
    }

    Path getRoot() {
        return root;
    }

    void close() {
        server.stop();
    }
}
