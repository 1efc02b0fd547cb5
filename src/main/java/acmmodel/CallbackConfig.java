package acmmodel;

/**
 * What a box answers when the app registers as its push receiver: the secret it encrypts its push
 * messages with (client id) and the sender id it marks them with (client secret).
 */
public class CallbackConfig {

    private final String clientId;
    private final String clientSecret;

    public CallbackConfig(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
