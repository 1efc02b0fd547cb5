/*
 * Group entry of the device list that inherits all common fields from SmartHomeBase and adds
 * optional groupinfo and a synchronized attribute, which reads as 0 when absent.
 */
package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element(name = "group")
public class SmartHomeGroup extends SmartHomeBase {
    
    @Element(required = false, name="groupinfo")
    private GroupInfo groupInfo;


    @Attribute(name = "synchronized", required=false)
    private int isSynchronizedGroup;
    
    public GroupInfo getGroupInfo() {
        return this.groupInfo;
    }

}
