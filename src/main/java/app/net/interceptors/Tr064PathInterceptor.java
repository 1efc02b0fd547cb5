/*
 * An OkHttp interceptor that, when the session has TR-064 enabled, rewrites each request URL so
 * its path starts with a "tr064" segment. Scheme, host, port, path segments and query are kept;
 * with TR-064 disabled the request passes through unchanged.
 */
package app.net.interceptors;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import client.FritzBoxClient.ApiSession;

public class Tr064PathInterceptor implements Interceptor {

    private final ApiSession config;

    public Tr064PathInterceptor(ApiSession baseURL) {
        this.config = baseURL;
    }

    // Puts "tr064" in front of the path unless the URL already contains "/tr064/"
    private HttpUrl withTr064Path(Request request) {
        HttpUrl url = request.url();
        // The test runs on the whole URL string, so "/tr064/" anywhere, even inside the query,
        // skips the rewrite.
        if (url.toString().contains("/tr064/"))
            return url;

        HttpUrl.Builder newUrl = new HttpUrl.Builder();

        newUrl.scheme(url.scheme());
        newUrl.host(url.host());
        newUrl.port(url.port());

        newUrl.addPathSegment("tr064");

        for (int i = 0; i < url.pathSize(); i++) {
            newUrl.addPathSegment(url.pathSegments().get(i));
        }

        newUrl.encodedQuery(url.encodedQuery());

        return newUrl.build();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (!config.isTr064Enabled())
            return chain.proceed(chain.request());

        Request request = chain.request();
        HttpUrl newUrl = withTr064Path(request);

        Request.Builder newRequest = request.newBuilder();
        newRequest.url(newUrl);

        return chain.proceed(newRequest.build());
    }

}
