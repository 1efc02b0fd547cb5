/*
 * An OkHttp interceptor that replaces the WLAN_INTERFACE placeholder in the SOAPACTION header with
 * the digit that ends the request path. It does so only for paths containing "wlanconfig"; any
 * other request passes unchanged.
 */
package app.net.interceptors;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import de.zalriza.android.fundamentals.utils.StringUtils;

public class WlanInterfaceInterceptor implements Interceptor {

    public WlanInterfaceInterceptor() { }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();

        String soapAction = request.header("SOAPACTION");

        if (StringUtils.isNullOrEmpty(soapAction) || !soapAction.contains("WLAN_INTERFACE")
                || !url.encodedPath().contains("wlanconfig")) {
            return chain.proceed(request);
        }

        // The interface number is the last character of the path
        String path = url.encodedPath();
        // Only one trailing character is read, so ".../wlanconfig2" gives 2; a non-digit end makes
        // parseInt throw NumberFormatException.
        String wlanId =  path.substring(path.length()-1);
        int wlanInterface = Integer.parseInt(wlanId);
        // replace swaps every occurrence of the placeholder, not just the first.
        soapAction = soapAction.replace("WLAN_INTERFACE", String.valueOf(wlanInterface));

        // Removing first leaves exactly one SOAPACTION header, holding the rewritten value.
        return chain.proceed(request
                .newBuilder()
                .removeHeader("SOAPACTION")
                .addHeader("SOAPACTION", soapAction)
                .build());

    }
}
