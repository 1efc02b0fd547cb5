package de.zalriza.efa.core.soap.tr064.actions.lanhostconfigmanagement;

import org.simpleframework.xml.Root;


/**
 * Asks for the subnet mask of the home network.
 */
@Root(name = "GetSubnetMask")
public class GetSubnetMask {
}
