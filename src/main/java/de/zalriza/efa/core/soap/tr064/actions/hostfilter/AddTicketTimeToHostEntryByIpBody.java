/*
 * Request body for the AddTicketTimeToHostEntryByIP action, carrying one IPv4 address that Simple
 * XML writes as the NewIPv4Address element.
 */
package de.zalriza.efa.core.soap.tr064.actions.hostfilter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "AddTicketTimeToHostEntryByIP", strict = false)
public class AddTicketTimeToHostEntryByIpBody {

	public AddTicketTimeToHostEntryByIpBody(String ipv4Address) {
		this.ipv4Address = ipv4Address;
	}

	@Element(name = "NewIPv4Address")
	private String ipv4Address;
}
