/*
 * An OkHttp interceptor that checks requests carrying both a SOAPACTION and a SOAPIF header. It
 * splits the action at '#' and asks SoapDescriptionsCache to ensure the matching service
 * description is cached before the request goes out. A failure in that step is rethrown as an
 * IOException with the request attached at the bottom of its cause chain. SOAPIF is then removed
 * and the request proceeds.
 */
package app.net.interceptors;

import de.zalriza.efa.core.soap.SoapDescriptionsCache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import client.FritzBoxClient.ApiSession;
import de.zalriza.android.fundamentals.utils.StringUtils;
import app.preconditions.Preconditions;

public class SoapActionInterceptor implements Interceptor {

    private ApiSession config;

    public SoapActionInterceptor(ApiSession config) {
        // config supplies both the logger and the base URL used below.
        Preconditions.checkNotNull(config, "config");

        this.config = config;
    }

    // Appends the request as the innermost cause so it shows up in the exception
    private void recordRequestCause(Exception e, Request request) {
        if (e == null || request == null)
            return;

        // With no cause yet, the request becomes the direct cause; initCause throws if a cause was
        // already set, even to null through a constructor, and that case is only logged.
        Throwable cause = e.getCause();
        if (cause == null) {
            try {
                e.initCause(new Exception(request.toString()));
            } catch (Exception ex) {
                config.logger().error("Can not add request as cause to exception: " + request.toString());
            }
            return;
        }

        // Walks to the deepest throwable so the existing chain is kept and the request hangs below
        // it.
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }

        try {
            cause.initCause(new Exception(request.toString()));
        } catch (Exception ex) {
            config.logger().error("Can not add request as cause to exception: " + request.toString());
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // SOAPACTION is expected as "<service urn>#<action>"; SOAPIF is only read here and removed
        // below.
        String soapAction = request.header("SOAPACTION");
        String serviceType = request.header("SOAPIF");

        if (!StringUtils.isNullOrEmpty(soapAction) && !StringUtils.isNullOrEmpty(serviceType)) {
            int idx1 = soapAction.indexOf('#');
            // Rejects '#' at position 0 or as the last character, since either leaves an empty urn
            // or action; e.g. "urn:x#Get" gives idx1 5, urn "urn:x" and action "Get". A malformed
            // header is only logged and the request still proceeds.
            if (idx1 <= 0 || soapAction.length() <= (idx1 + 1)) {
                config.logger().error("ERROR: Malformed SOAP request header: missing #");
            } else {
                try {
                    // Skips the cache lookup once the call has been canceled.
                    if (!chain.call().isCanceled()) {
                        SoapDescriptionsCache.ensureCached(
                                config.getBaseUrl(),
                                serviceType,
                                soapAction.substring(0, idx1),
                                soapAction.substring(idx1 + 1)
                        );
                    }
                }
                catch (IOException e) {
                    // An IOException keeps its own type, now with the request attached.
                    recordRequestCause(e, request);
                    throw e;
                }
                catch (Exception e) {
                    recordRequestCause(e, request);
                    // Any other exception is wrapped, kept as cause, so the call fails as an I/O
                    // error.
                    throw new IOException(e.getMessage(), e);
                }
            }
        }

        // SOAPIF is removed whenever present, even if the lookup was skipped or the action was
        // malformed.
        if (!StringUtils.isNullOrEmpty(serviceType))
            request = request.newBuilder().removeHeader("SOAPIF").build();

        return chain.proceed(request);
    }
}
