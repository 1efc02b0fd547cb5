/*
 * Maps an info reply of required and optional elements and converts it into the TamItem and
 * TamList models. The Status value is split between them: bit 15 becomes the item's display flag,
 * and the remaining bits become the list's state. The two converters are independent and can be
 * called in either order.
 */
package de.zalriza.efa.api.models.telephony;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Will be returned by the tam service for getInfo calls.
 */
@Root(name = "GetInfoResponse", strict = false)
public class GetTamInfoResponse {

    @Element(name = "NewTAMRunning")
    private int tamRunning;

    @Element(name = "NewStick")
    private int stick;

    @Element(name = "NewCapacity")
    private int capacity;

    /**
     * Bit 15 (0x8000) is read separately from the other bits by toTamItem and toTamList.
     */
    @Element(name = "NewStatus")
    private int state;

    @Element(name = "NewEnable")
    private int enabled;

    @Element(name = "NewName", required = false)
    private String name;

    @Element(name = "NewMode", required = false)
    private String mode;

    @Element(name = "NewRingSeconds", required = false)
    private Integer ringSeconds;

    @Element(name = "NewPhoneNumbers", required = false)
    private String phoneNumbers;

    private int index;

    /**
     * The index comes from the caller, not from the reply. For state 0x8003, (0x8003 & 0x8000) >>
     * 15 gives 1, so display is 1; without bit 15 it is 0.
     */
    public TamItem toTamItem(int index0) {
        TamItem item = new TamItem();
        item.setName(name);
        item.setEnable(enabled);
        item.setIndex(index0);
        item.setDisplay((state & 0x8000) >> 15);  // bit 15
        return item;
    }

    public TamList toTamList() {
        final TamList list = new TamList();
        list.setCapacity(capacity);
        // Clears bit 15 so the list state holds only the other bits: 0x8003 becomes 3. No items
        // are set here, so the list's getTamItems returns an empty list.
        list.setState(state & ~0x8000);
        list.setStick(stick);
        list.setRunning(tamRunning);
        return list;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "GetTamInfoResponse{" +
                "index=" + index +
                ", enabled=" + enabled +
                ", name='" + name + '\'' +
                ", tamRunning=" + tamRunning +
                ", stick=" + stick +
                ", capacity=" + capacity +
                ", state=" + state +
                ", mode='" + mode + '\'' +
                ", ringSeconds=" + ringSeconds +
                ", phoneNumbers='" + phoneNumbers + '\'' +
                '}';
    }

    public enum TamMode {
        RECORD("record_message"),
        PLAY_ANNOUNCEMENT("play_announcement"),
        TIME_PROFILE("timeprofile"),
        UNKNOWN("unknown");

        public final String mode;

        TamMode(String mode) {
            this.mode = mode;
        }

        /**
         * Matches the exact, case-sensitive mode string, so "timeprofile" gives TIME_PROFILE; null
         * or any unmatched text gives UNKNOWN.
         */
        public static TamMode fromString(String mode) {
            for (TamMode tamMode : values()) {
                if (tamMode.mode.equals(mode)) {
                    return tamMode;
                }
            }
            return UNKNOWN;
        }
    }
}
