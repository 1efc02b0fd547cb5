/*
 * Builds a Retrofit instance over an existing client's SoapClient, with the same base URL, the
 * same HTTP client and Gson for JSON. It implements ApiSession by handing each session call to
 * that SoapClient, except isTr064Enabled.
 */
package client;

import com.google.gson.GsonBuilder;

import de.zalriza.efa.core.soap.SoapClient;
import logging.Logger;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import setup.SetupApi;

/**
 * The box's REST APIs (JSON), reached at the same address, over the same logged-in connection as
 * the SOAP client of the box.
 */
public class SmarthomeClient implements FritzBoxClient.ApiSession {

    private final SoapClient soapClient;
    private final Retrofit retrofit;
    private SetupApi setupApi;

    public SmarthomeClient(FritzBoxClient client) {
        this.soapClient = client.getSoapClient();
        // Retrofit requires a base URL that ends in a slash, so one is appended. The SoapClient's
        // HTTP client is reused rather than a new one being built.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(soapClient.getBaseUrl() + "/")
                .client(soapClient.getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .build();
    }

    /**
     * The setup API, used during the initial setup of the box.
     */
    public synchronized SetupApi setupApi() {
        // Created once under this object's lock; later calls reuse the same proxy.
        if (setupApi == null) {
            setupApi = retrofit.create(SetupApi.class);
        }
        return setupApi;
    }

    @Override
    public String getBaseUrl() {
        return soapClient.getBaseUrl();
    }

    @Override
    public boolean isTr064Enabled() {
        return false;
    }

    @Override
    public boolean isRemote() {
        return soapClient.isRemote();
    }

    @Override
    public Logger logger() {
        return soapClient.logger();
    }

    @Override
    public FritzBoxClient.SessionState sessionState() {
        return soapClient.sessionState();
    }

    @Override
    public void setSessionId(String sessionId) {
        // The id is written to the SoapClient, so the SOAP facades of the same client see it too.
        soapClient.setSessionId(sessionId);
    }

    @Override
    public String getSessionId() {
        return soapClient.getSessionId();
    }
}
