package de.zalriza.efa.core.soap.tr064.actions.appsetup;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Asks for the sender id with which the box signs its push messages to the given receiver.
 */
@Root(name = "GetBoxSenderId")
public class GetBoxSenderId {
    @Element(name = "NewAppAVMAddress")
    private final String receiverId;

    public GetBoxSenderId(String receiverId) {
        this.receiverId = receiverId;
    }
}
