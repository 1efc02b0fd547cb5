package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Element;

/**
 * Both int fields read 0 when their element is missing, the same as an explicit 0.
 */
@Element(required = false)
public class Switch {

    
    /**
     * State of the switch lock
     */
    @Element(required = false)
    private int lock;
    
    /**
     * Null when the mode element is absent.
     */
    @Element(required = false)
    private String mode;
  

    /**
     * State of the switch
     */
    @Element(required = false)
    private int state;

    /**
     * State of the switch lock
     */
    public int getLock() {
        return this.lock;
    }
    
    public String getMode() {
        return this.mode;
    }
    
    /**
     * State of the switch
     */
    public int getState() {
        return this.state;
    }
}
