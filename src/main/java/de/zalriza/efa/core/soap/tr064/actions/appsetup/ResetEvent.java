/*
 * Request body with a single NewEventId element under a ResetEvent root, written with the id
 * passed to the constructor.
 */
package de.zalriza.efa.core.soap.tr064.actions.appsetup;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ResetEvent")
public class ResetEvent {
    @Element(name = "NewEventId")
    private int eventId;

    public ResetEvent(int eventId) {
        this.eventId = eventId;
    }
}
