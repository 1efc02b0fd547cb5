/*
 * Maps one call-list XML entry onto string and int fields and derives typed views from them on
 * demand. getCallType turns the numeric Type code into a CallType. getRemoteNumber and
 * getRemoteName use that type to pick the caller or called side, then strip a network prefix.
 * getDate parses the stored date text, and getDuration converts the colon-separated duration text
 * into a number. Parsing is non-strict, so unknown elements are ignored and a missing element
 * leaves its field null or zero.
 */
package de.zalriza.efa.api.models.telephony;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import de.zalriza.android.fundamentals.utils.StringUtils;

/**
 * Entity for a single call list entry.
 */
@Root(name = "Call", strict = false)
public class Call {

    /**
     * Type of the call log entry
     */
    public enum CallType {
        /**
         * Values come only from getCallType; UNSPECIFIED is the fallback for any code not listed
         * there, including 0 when Type is absent.
         */
        MISSED,
        INCOMING,
        OUTGOING,
        REJECTED,
        UNSPECIFIED,
        ACTIVE_INCOMING,
        ACTIVE_OUTGOING
    }

    public enum TelephonyNetworkType {
        FIXEDLINE, SIP, MOBILE, UNSPECIFIED;

        /**
         * These values match the literals compared in stripNetworkPrefix, so a change to one must
         * be made to the other as well.
         */
        public static final String TAG_SEPARATOR = ":";
        public static final String TAG_SIP = "SIP";
        public static final String TAG_MOBILE = "Mobilfunk";
    }

    @Element(name = "Id", required = false)
    private long id;
    @Element(name = "Type", required = false)
    private int type;
    @Element(name = "Caller", required = false)
    private String caller;
    @Element(name = "CallerNumber", required = false)
    private String callerNumber;
    @Element(name = "Called", required = false)
    private String called;
    @Element(name = "CalledNumber", required = false)
    private String calledNumber;
    @Element(name = "Name", required = false)
    private String name;
    @Element(name = "Numbertype", required = false)
    private String numbertype;
    @Element(name = "Device", required = false)
    private String device;

    /**
     * Kept as raw text; getDate parses it again on every call.
     */
    @Element(name = "Date", required = false)
    private String date;
    @Element(name = "Duration", required = false)
    private String duration;
    @Element(name = "Count", required = false)
    private int count;
    @Element(name = "Path", required = false)
    private String path;

    @Element(name = "Port", required = false)
    private String port;

    public String getCalled() {
        return called;
    }

    public String getCaller() {
        return caller;
    }

    public int getCount() {
        return count;
    }

    public Date getDate() {
        // Expects two-digit day, month and year followed by 24-hour time. A fresh formatter per
        // call means no SimpleDateFormat instance, which is not thread-safe, is shared.
        DateFormat dateParser = new SimpleDateFormat("dd.MM.yy HH:mm", Locale.US);
        try {
            return dateParser.parse(date);
        } catch (ParseException e) {
            // Unparseable text yields the current time rather than an exception.
            e.printStackTrace();
            return new Date();
        }
    }

    public String getDevice() {
        return device;
    }

    /**
     * Reads the parts right to left and weights them 1, 60 and 1440, that is minutes, hours and
     * days, giving a total in minutes. "1:30" gives 30 + 1*60 = 90, and "1:02:05" gives 5 + 120 +
     * 1440 = 1565. A non-numeric part throws NumberFormatException.
     */
    protected static Integer parseDuration(String startTImeString) {
        final int[] timeMultipliers = new int[]{1, 60, 24 * 60};
        String[] startTimeSplitted = startTImeString.split(":");
        int counter = 0;

        int duration = 0;

        for (int i = startTimeSplitted.length - 1; i >= 0; i--) {
            duration += Integer.parseInt(startTimeSplitted[i]) * timeMultipliers[counter];
            counter++;
        }

        return duration;
    }

    public int getDuration() {
        // An empty or absent duration gives 0 and never reaches parseDuration, which would throw
        // on an empty string.
        if (StringUtils.isEmpty(duration)) {
            return 0;
        }

        return parseDuration(duration);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the number of the remote party without a leading 'SIP:' or 'Mobilfunk:' network prefix.
     *
     * @return the remote number
     */
    public String getRemoteNumber() {
        String number;

        // Incoming, active incoming, missed and rejected calls use the called side; outgoing calls
        // use the caller side. The number field wins, and the plain field is the fallback when it
        // is empty.
        switch (getCallType()) {
            case INCOMING:
            case ACTIVE_INCOMING:
            case MISSED:
            case REJECTED:
                number = StringUtils.isEmpty(calledNumber) ? called : calledNumber;
                break;
            case OUTGOING:
            case ACTIVE_OUTGOING:
                number = StringUtils.isEmpty(callerNumber) ? caller : callerNumber;
                break;
            default:
                // UNSPECIFIED returns an empty string without prefix stripping.
                return "";
        }

        return stripNetworkPrefix(number);
    }

    public String getRemoteName() {
        String number;

        // Same side selection as getRemoteNumber, but it reads only caller or called, never
        // callerNumber or calledNumber.
        switch (getCallType()) {
            case INCOMING:
            case ACTIVE_INCOMING:
            case MISSED:
            case REJECTED:
                number = called;
                break;
            case OUTGOING:
            case ACTIVE_OUTGOING:
                number = caller;
                break;
            default:
                return "";
        }

        return stripNetworkPrefix(number);
    }

    /**
     * Only the text before the first colon is checked, and only an exact, case-sensitive "SIP" or
     * "Mobilfunk" is removed, with the rest trimmed. "SIP: 123" gives "123", while "sip:123" and
     * ":123" (colon at index 0) stay unchanged. Null or empty input gives an empty string.
     */
    private String stripNetworkPrefix(String number) {
        if (StringUtils.isEmpty(number)) {
            return "";
        }

        int idx = number.indexOf(":");
        if (idx > 0) {
            String prefix = number.substring(0, idx);
            if (prefix.equals("SIP") || prefix.equals("Mobilfunk")) {
                number = number.substring(idx + 1).trim();
            }
        }

        return number;
    }

    public String getPath() {
        return path;
    }

    public String getPort() {
        return port;
    }

    public CallType getCallType() {
        // Codes not listed here, including 0 when the Type element is absent, fall to UNSPECIFIED.
        switch (type) {
            case 1:
                return CallType.INCOMING;
            case 2:
                return CallType.MISSED;
            case 3:
                return CallType.OUTGOING;
            case 9:
                return CallType.ACTIVE_INCOMING;
            case 10:
                return CallType.REJECTED;
            case 11:
                return CallType.ACTIVE_OUTGOING;
            default:
                return CallType.UNSPECIFIED;
        }
    }
}
