/*
 * Request body that sets a host's friendly name by IP address; both values are fixed at
 * construction and written as two string elements.
 */
package de.zalriza.efa.core.soap.tr064.actions.hosts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_SetFriendlyNameByIP")
public class SetFriendlyNameByIp {

  @Element(name = "NewIPAddress")
  private final String ipAddress;

  @Element(name = "NewX_AVM-DE_FriendlyName")
  private final String friendlyName;

  public SetFriendlyNameByIp(final String ipAddress, String friendlyName) {
    this.ipAddress = ipAddress;
    this.friendlyName = friendlyName;
  }
}
