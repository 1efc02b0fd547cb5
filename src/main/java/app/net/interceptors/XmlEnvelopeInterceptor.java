/*
 * Rewrites text/xml responses whose body holds a whole XML document escaped inside one element, so
 * that document appears as real markup. intercept peeks at the body to look for "&lt;?xml" without
 * consuming it. fixXmlEnvelope then finds the element with a regex, unescapes its content and
 * drops the inner declaration. Only then is the response body replaced.
 */
package app.net.interceptors;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import util.HtmlUtils;

public class XmlEnvelopeInterceptor implements Interceptor {

    /**
     * Both are compiled on the first fixXmlEnvelope call and then shared by every instance.
     */
    private static Pattern tagPattern;
    private static Pattern declPattern;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        String contentType = response.header("Content-Type");

        if (contentType == null || !contentType.contains("text/xml"))
            return response;

        // peekBody copies up to Long.MAX_VALUE bytes and leaves the original body readable; the
        // String constructor decodes them with the platform default charset.
        String bodyString = new String(response.peekBody(Long.MAX_VALUE).bytes());
        ResponseBody responseBody = response.body();

        if (responseBody == null || !bodyString.contains("&lt;?xml"))
            return response;

        // The new body keeps the original media type; the old body is closed only after its text
        // was copied.
        ResponseBody fixedBody = ResponseBody.create(responseBody.contentType(), fixXmlEnvelope(bodyString));
        responseBody.close();
        return response.newBuilder()
                .body(fixedBody)
                .build();
    }

    // Replaces an escaped XML document inside an element by its unescaped content without the XML declaration
    String fixXmlEnvelope(String soapData) {
        if (soapData == null)
            return null;

        if (tagPattern == null)
            tagPattern = Pattern.compile("<(.+)>&lt;\\?xml([\\s\\S]+)</\\1>", Pattern.MULTILINE);
        if (declPattern == null)
            declPattern = Pattern.compile("<\\?xml.+\\?>");

        Matcher tagMatcher = tagPattern.matcher(soapData);

        if (!tagMatcher.find())
            return soapData;

        String tagName = tagMatcher.group(1);

        String envelope = "&lt;?xml" + tagMatcher.group(2);
        envelope = HtmlUtils.unescapeHtml(envelope);

        // For "<r>&lt;?xml…</r>", the escaped content starts at 3, just past '>'. This uses the
        // positions of the matched element.
        int tagContentStart = tagMatcher.start(2) - "&lt;?xml".length();
        int tagContentEnd = tagMatcher.end(2);

        Matcher declMatcher = declPattern.matcher(envelope);
        // Without a declaration nothing is spliced, so such escaped content stays as it was.
        if (!declMatcher.find())
            return soapData;
        // Only the first declaration is removed, so the spliced document carries none in the
        // middle of the outer one.
        envelope = declMatcher.replaceFirst("");

        // E.g. "<r>&lt;?xml version="1.0"?&gt;&lt;a/&gt;</r>" gives start 3, the unescaped and
        // stripped content "<a/>", and the result "<r><a/></r>".
        return soapData.substring(0, tagContentStart) + envelope + soapData.substring(tagContentEnd);
    }
}
