package de.zalriza.efa.api.exceptions;

import errors.ExceptionCauseUtils;

import de.zalriza.android.fundamentals.utils.StringUtils;
import app.preconditions.Preconditions;

public class SoapException extends RuntimeException {

    private final String soapErrorCode;
    private final String soapErrorDescription;

    /**
     * Creates a new {@link SoapException} with the given error code and error description.
     */
    public SoapException(final String soapErrorCode, final String soapErrorDescription) {
        super();
        // The code must be non-empty, which lets hasErrorCode call equals on it without a null
        // check. The description may be empty.
        Preconditions.checkNotEmpty(soapErrorCode, "soapErrorCode");
        this.soapErrorCode = soapErrorCode;
        this.soapErrorDescription = soapErrorDescription;
    }

    /**
     * Checks whether the exception or at least one of its causes is a {@link SoapException} that
     * matches the given soap error code.
     *
     * @param e the thrown exception
     * @param soapErrorCode soap error code
     *
     * @return true if the error code matches, false otherwise
     */
    public static boolean hasErrorCode(final Throwable e, final String soapErrorCode) {
        // An empty code never matches, so the cause chain is not searched.
        if (StringUtils.isEmpty(soapErrorCode)) {
            return false;
        }

        final SoapException soapException = ExceptionCauseUtils.findCause(e, SoapException.class);

        // Only the SoapException returned by findCause is compared. The match is exact and
        // case-sensitive.
        return soapException != null && soapException.getSoapErrorCode().equals(soapErrorCode);
    }

    public String getSoapErrorCode() {
        return soapErrorCode;
    }

    @Override
    public String getMessage() {
        // The description replaces the standard message, and a fallback text is used when it is
        // empty.
        if (StringUtils.isEmpty(soapErrorDescription)) {
            return "No error description found";
        } else {
            return soapErrorDescription;
        }
    }
}
