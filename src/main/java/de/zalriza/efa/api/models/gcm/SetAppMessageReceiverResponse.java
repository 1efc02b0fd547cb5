package de.zalriza.efa.api.models.gcm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The sender id with which the box signs its push messages to the app, and the secret they are
 * encrypted with.
 */
@Root(name = "SetAppMessageReceiverResponse", strict = false)
public class SetAppMessageReceiverResponse {

    @Element(name = "NewBoxSenderId", required = false)
    private String boxSenderId;

    @Element(name = "NewEncryptionSecret", required = false)
    private String encryptionSecret;

    public String getBoxSenderId() {
        return boxSenderId;
    }

    public String getSenderId() {
        return boxSenderId;
    }

    public String getEncryptionSecret() {
        return encryptionSecret;
    }
}
