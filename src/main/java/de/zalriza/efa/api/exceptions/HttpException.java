/*
 * Keeps the status code, the error body and any added headers, which getMessage appends to the
 * status line.
 */
package de.zalriza.efa.api.exceptions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Thrown when the box answers a request with an unsuccessful HTTP status.
 */
public class HttpException extends RuntimeException {

    private final int statusCode;
    private final String errorBody;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpException(int statusCode, String message, String errorBody) {
        // The base message is e.g. "HTTP 404 Not Found" for code 404 and message "Not Found".
        super("HTTP " + statusCode + " " + message);
        this.statusCode = statusCode;
        this.errorBody = errorBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getMessage() {
        // Headers follow in insertion order, e.g. "HTTP 401 Unauthorized
        // {WWW-Authenticate=Digest}"; a repeated name keeps its latest value.
        return headers.isEmpty() ? super.getMessage() : super.getMessage() + " " + headers;
    }
}
