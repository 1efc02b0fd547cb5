/*
 * Checks how ResponseUnwrapper.unwrapBody turns failed Retrofit responses into the app's
 * exceptions by status code and content type. A SOAP fault in text/xml becomes a SoapException
 * that carries its UPnP error code, and it clears the session's id. A JSON error list in a 400
 * becomes a RestException. A minimal ApiSession stub gives unwrapBody its session state.
 */
package responseerrors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import client.FritzBoxClient;
import de.zalriza.efa.api.exceptions.RestException;
import de.zalriza.efa.api.exceptions.SoapException;
import logging.Logger;
import logging.NoopLogger;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class ResponseUnwrapperTest {

    /**
     * Stub session with fixed local, non-TR-064 settings and a no-op logger; its id lives in the
     * shared SessionState, so the test can read back what unwrapBody cleared.
     */
    private static final class Session implements FritzBoxClient.ApiSession {
        final FritzBoxClient.SessionState state = new FritzBoxClient.SessionState();

        @Override
        public String getBaseUrl() {
            return "https://192.0.2.1:49443";
        }

        @Override
        public boolean isTr064Enabled() {
            return false;
        }

        @Override
        public boolean isRemote() {
            return false;
        }

        @Override
        public Logger logger() {
            return new NoopLogger();
        }

        @Override
        public FritzBoxClient.SessionState sessionState() {
            return state;
        }

        @Override
        public void setSessionId(String sessionId) {
            state.setSessionId(sessionId);
        }

        @Override
        public String getSessionId() {
            return state.getSessionId();
        }
    }

    private static Response<String> error(int code, String body, String type) {
        // Builds an unsuccessful Response whose error body has the given text and media type.
        return Response.error(code, ResponseBody.create(body, MediaType.get(type)));
    }

    @Test
    public void invalidSessionFaultClearsTheSessionAndThrowsSoapException() {
        Session session = new Session();
        session.setSessionId("1234");
        try {
            ResponseUnwrapper.unwrapBody(error(500, "<s:Envelope><s:Body><s:Fault><detail><UPnPError>"
                    + "<errorCode>866</errorCode><errorDescription>second factor</errorDescription>"
                    + "</UPnPError></detail></s:Fault></s:Body></s:Envelope>", "text/xml"), session);
            // Reached only if unwrapBody returns instead of throwing.
            fail();
        } catch (SoapException e) {
            assertEquals("866", e.getSoapErrorCode());
            assertNull(session.getSessionId());
        }
    }

    @Test
    public void restErrorsOfA400AreThrownAsRestException() {
        try {
            // The first entry of the errors array becomes the first RestError, so its code 201 is
            // checked.
            ResponseUnwrapper.unwrapBody(error(400,
                    "{\"errors\":[{\"code\":201,\"field\":\"uid\",\"message\":\"unknown\"}]}", "application/json"), new Session());
            fail();
        } catch (RestException e) {
            assertEquals(201, e.getRestErrors().get(0).getCode());
        }
    }
}
