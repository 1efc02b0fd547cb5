/*
 * Request body for MarkMessage, addressing one message by a Tam index plus a message index and
 * setting its read flag.
 */
package de.zalriza.efa.core.soap.tr064.actions.telephony;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "MarkMessage")
public class MarkTamMessageRead {
    @Element(name = "NewIndex")
    private final int index;

    @Element(name = "NewMessageIndex")
    private final int messageIndex;

    @Element(name = "NewMarkedAsRead")
    private final int markMessageAsRead;

    public MarkTamMessageRead(int index, int messageIndex, boolean markAsRead) {
        this.index = index;
        this.messageIndex = messageIndex;
        // The read flag is sent as an int element, so BoolIntConverter turns the boolean into that
        // form.
        this.markMessageAsRead = BoolIntConverter.booleanToInt(markAsRead);
    }
}
