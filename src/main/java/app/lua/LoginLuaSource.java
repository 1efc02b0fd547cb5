package app.lua;

import java.io.IOException;

import de.zalriza.efa.core.soap.SoapClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The box's web login page (login_sid.lua): the box is reachable when it answers it.
 */
public class LoginLuaSource {

    private final SoapClient soapClient;

    public LoginLuaSource(SoapClient soapClient) {
        this.soapClient = soapClient;
    }

    public boolean isBoxReachable() {
        Request request = new Request.Builder().url(soapClient.getBaseUrl() + "/login_sid.lua").build();
        try (Response response = soapClient.getHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }
}
