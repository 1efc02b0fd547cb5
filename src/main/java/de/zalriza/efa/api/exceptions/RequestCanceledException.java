package de.zalriza.efa.api.exceptions;

import de.zalriza.android.fundamentals.utils.StringUtils;

/**
 * An exception that is thrown when a request is canceled.
 */
public class RequestCanceledException extends Exception {

    private static final long serialVersionUID = 8404692167062372883L;

    /**
     * Only the implicit no-argument constructor exists, so callers normally get the fixed text
     * below.
     */
    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (!StringUtils.isEmpty(message)) {
            return message;
        }

        return "The request was canceled";
    }
}
