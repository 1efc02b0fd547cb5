package boxstandin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Box stand-in (test support, not app code): the HTTP digest login (RFC 2617, MD5, qop=auth) that
 * the box asks for on its TR-064 actions. It accepts the user and password of the data file and
 * of the apps registered since. A login session (a nonce) lasts the data file's sessionSeconds;
 * an answer to an expired one is refused like a wrong password, with a fresh challenge.
 */
final class DigestLogin {

    static final String REALM = "BoxStandIn";
    private static final Pattern PARAM = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))");

    private final BoxData data;
    private final Map<String, Long> nonces = new ConcurrentHashMap<>();
    /** The sessions (nonces) that a client has logged in with. */
    private final java.util.Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    DigestLogin(BoxData data) {
        this.data = data;
    }

    String challenge() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String nonce = hex(bytes);
        nonces.put(nonce, System.currentTimeMillis());
        return "Digest realm=\"" + REALM + "\", nonce=\"" + nonce + "\", qop=\"auth\", algorithm=MD5";
    }

    private boolean expired(Long issued) {
        return System.currentTimeMillis() - issued > data.sessionSeconds * 1000L;
    }

    private static Map<String, String> params(String authorization) {
        Map<String, String> params = new HashMap<>();
        Matcher matcher = PARAM.matcher(authorization.substring(7));
        while (matcher.find()) {
            params.put(matcher.group(1), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
        }
        return params;
    }

    /**
     * Whether the Authorization header answers one of this box's challenges with a known user's
     * password.
     */
    boolean accepts(String method, String authorization) {
        if (authorization == null || !authorization.startsWith("Digest ")) {
            return false;
        }
        Map<String, String> params = params(authorization);
        String user = params.get("username");
        String password = passwordOf(user);
        Long issued = nonces.get(params.get("nonce"));
        if (password == null || issued == null || expired(issued)) {
            return false;
        }
        String ha1 = md5(user + ":" + REALM + ":" + password);
        String ha2 = md5(method + ":" + params.get("uri"));
        String expected = "auth".equals(params.get("qop"))
                ? md5(ha1 + ":" + params.get("nonce") + ":" + params.get("nc") + ":" + params.get("cnonce") + ":auth:" + ha2)
                : md5(ha1 + ":" + params.get("nonce") + ":" + ha2);
        boolean accepted = expected.equals(params.get("response"));
        if (accepted) {
            sessions.add(params.get("nonce"));
        }
        return accepted;
    }

    /** How many login sessions clients have started (a test reads it). */
    int sessions() {
        return sessions.size();
    }

    private String passwordOf(String user) {
        if (user == null) {
            return null;
        }
        if (user.equals(data.user)) {
            return data.password;
        }
        for (BoxData.App app : data.apps) {
            if (user.equals(app.username)) {
                return app.password;
            }
        }
        return null;
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
