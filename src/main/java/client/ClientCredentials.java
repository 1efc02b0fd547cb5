package client;

/**
 * The user name and password a client logs in to the box with (HTTP digest).
 */
public class ClientCredentials {

    private final String username;
    private final String password;

    public ClientCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
