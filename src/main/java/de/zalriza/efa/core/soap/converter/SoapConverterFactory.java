package de.zalriza.efa.core.soap.converter;

import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.Transform;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Headers;

/**
 * Converts the TR-064 calls: an action object (SimpleXML) is sent as the body of a SOAP envelope
 * whose action element and namespace come from the call's SOAPACTION header; a response is read
 * from the first element of the envelope's body, or, for a plain XML document (host list, call
 * list, description), from the whole document. String results (and calls marked @RawJson) are
 * handed over as they came.
 */
public class SoapConverterFactory extends Converter.Factory {

    private static final MediaType XML = MediaType.get("text/xml; charset=utf-8");
    private static final Pattern BODY = Pattern.compile("<(\\w+:)?Body[^>]*>([\\s\\S]*)</(\\w+:)?Body\\s*>");
    private static final Pattern PREFIXED_TAG = Pattern.compile("<(/?)\\w+:");

    private final Serializer serializer = new Persister(new AnnotationStrategy(), new BoxValueMatcher());

    /**
     * Reads an enum from the box's value: the constant whose name or toString (the box's
     * spelling) matches it, in any case.
     */
    static final class BoxValueMatcher implements org.simpleframework.xml.transform.Matcher {
        @Override
        @SuppressWarnings({"rawtypes", "unchecked"})
        public Transform match(Class type) {
            if (!type.isEnum()) {
                return null;
            }
            return new Transform() {
                @Override
                public Object read(String value) {
                    for (Object constant : type.getEnumConstants()) {
                        if (((Enum) constant).name().equalsIgnoreCase(value) || constant.toString().equalsIgnoreCase(value)) {
                            return constant;
                        }
                    }
                    throw new IllegalArgumentException("No " + type.getSimpleName() + " for " + value);
                }

                @Override
                public String write(Object value) {
                    return value.toString();
                }
            };
        }
    }

    public static SoapConverterFactory create() {
        return new SoapConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        String soapAction = soapAction(methodAnnotations);
        if (soapAction == null) {
            return null;
        }
        int hash = soapAction.indexOf('#');
        String serviceType = hash < 0 ? soapAction : soapAction.substring(0, hash);
        String action = hash < 0 ? "" : soapAction.substring(hash + 1);
        return value -> RequestBody.create(envelope(serviceType, action, value), XML);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof RawJson) {
                return ResponseBody::string;
            }
        }
        if (type == String.class) {
            return ResponseBody::string;
        }
        if (!(type instanceof Class)) {
            return null;
        }
        Class<?> cls = (Class<?>) type;
        return body -> {
            try {
                return serializer.read(cls, actionElement(body.string()), false);
            } catch (java.io.IOException e) {
                throw e;
            } catch (Exception e) {
                throw new java.io.IOException("Can not read " + cls.getSimpleName() + ": " + e.getMessage(), e);
            }
        };
    }

    private static String soapAction(Annotation[] methodAnnotations) {
        for (Annotation annotation : methodAnnotations) {
            if (annotation instanceof Headers) {
                for (String header : ((Headers) annotation).value()) {
                    int colon = header.indexOf(':');
                    if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("SOAPACTION")) {
                        return header.substring(colon + 1).trim();
                    }
                }
            }
        }
        return null;
    }

    String envelope(String serviceType, String action, Object value) throws java.io.IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
                .append("s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                .append("<u:").append(action).append(" xmlns:u=\"").append(serviceType).append("\">");
        if (value != null) {
            xml.append(children(value));
        }
        return xml.append("</u:").append(action).append("></s:Body></s:Envelope>").toString();
    }

    /**
     * The serialized action object without its root element: the arguments of the action.
     */
    private String children(Object value) throws java.io.IOException {
        StringWriter writer = new StringWriter();
        try {
            serializer.write(value, writer);
        } catch (Exception e) {
            throw new java.io.IOException("Can not write " + value.getClass().getSimpleName(), e);
        }
        String serialized = writer.toString().trim();
        int start = serialized.indexOf('>');
        if (start < 0 || serialized.charAt(start - 1) == '/') {
            return "";
        }
        int end = serialized.lastIndexOf("</");
        return end > start ? serialized.substring(start + 1, end).trim() : "";
    }

    /**
     * The first element in the body of a SOAP envelope, without namespace prefixes on its tags;
     * a document that is no envelope comes back unchanged.
     */
    static String actionElement(String document) {
        Matcher body = BODY.matcher(document);
        if (!body.find()) {
            return document;
        }
        return PREFIXED_TAG.matcher(body.group(2).trim()).replaceAll("<$1");
    }
}
