/*
 * Holds a temperature reading's celsius and offset as raw integers, each 0 when its element is
 * absent.
 */
package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Element;

@Element
public class Temperature  {

    @Element(required = false)
    private int celsius;
  
    @Element(required = false)
    private int offset;
    
    public int getCelsius() {
        return celsius;
    }

    public int getOffset() {
        return offset;
    }
}
