package responsebody;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads a response body into a string without consuming the body that is handed on: the bytes
 * are read from a peek of the source.
 */
public final class ResponseBodyReader {

    private ResponseBodyReader() {
    }

    public static String readString(ResponseBody body) {
        try {
            return body.source().peek().readUtf8();
        } catch (IOException e) {
            return null;
        }
    }
}
