package de.zalriza.efa.api.models.gcm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Registers the app as the receiver of the box's push messages: its address, the encryptions it
 * accepts and its push address and password hash.
 */
@Root(name = "SetAppMessageReceiver")
public class AppMessageReceiver {

    @Element(name = "NewIPAddress", required = false)
    private final String ipAddress;

    @Element(name = "NewCryptAlgos", required = false)
    private final String cryptAlgorithms;

    @Element(name = "NewAppAVMAddress")
    private final String appAvmAddress;

    @Element(name = "NewAppAVMPasswordHash")
    private final String appAvmPasswordHash;

    public AppMessageReceiver(String ipAddress, String cryptAlgorithms, String appAvmAddress, String appAvmPasswordHash) {
        this.ipAddress = ipAddress;
        this.cryptAlgorithms = cryptAlgorithms;
        this.appAvmAddress = appAvmAddress;
        this.appAvmPasswordHash = appAvmPasswordHash;
    }
}
