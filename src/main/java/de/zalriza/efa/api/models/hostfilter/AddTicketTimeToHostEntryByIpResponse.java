/*
 * Simple XML mapping of a reply carrying four ticket and time counters. Because strict is false,
 * unknown child elements are skipped, but each @Element here keeps the default required = true, so
 * a reply missing any of the four fails to deserialize.
 */
package de.zalriza.efa.api.models.hostfilter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "AddTicketTimeToHostEntryByIpResponse", strict = false)
public class AddTicketTimeToHostEntryByIpResponse {
    @Element(name = "NewTicketValid")
    private Integer ticketValid;

    @Element(name = "NewTicketsInAdvance")
    private Integer ticketsInAdvance;

    @Element(name = "NewTimeMax")
    private Integer timeMax;

    @Element(name = "NewTimeUsed")
    private Integer timeUsed;

    public Integer getTicketValid() {
        return ticketValid;
    }

    public Integer getTicketsInAdvance() {
        return ticketsInAdvance;
    }

    public Integer getTimeMax() {
        return timeMax;
    }

    public Integer getTimeUsed() {
        return timeUsed;
    }
}
