/*
 * Maps a List element with required TAMRunning, Stick, Capacity and Status values and inline
 * TamItem entries. It is either parsed by GetTamListResponse or built by
 * GetTamInfoResponse.toTamList through the setters, which leave the items unset. getTamItems
 * returns an empty list while no items are set.
 */
package de.zalriza.efa.api.models.telephony;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "List", strict = false)
public class TamList {

    @Element(name = "TAMRunning")
    private int running;

    @Element(name = "Stick")
    private int stick;

    @Element(name = "Capacity")
    private int capacity;

    @Element(name = "Status")
    private int state;

    @ElementList(inline = true)
    private List<TamItem> tamList;

    public int getCapacity() {
        return capacity;
    }

    public List<TamItem> getTamItems() {
        return tamList == null ? Collections.emptyList() : tamList;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setRunning(int running) {
        this.running = running;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStick(int stick) {
        this.stick = stick;
    }

    /**
     * Stores the given list without copying, so later changes to it show through getTamItems.
     */
    public void setTamItems(List<TamItem> tamList) {
        this.tamList = tamList;
    }

    @Override
    public String toString() {
        return "TamList{" +
                "state=" + state +
                ", running=" + running +
                ", stick=" + stick +
                ", capacity=" + capacity +
                ", tamList=" + tamList +
                '}';
    }
}
