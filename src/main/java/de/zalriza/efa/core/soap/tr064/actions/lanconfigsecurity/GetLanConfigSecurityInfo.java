package de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity;

import org.simpleframework.xml.Root;


/**
 * Asks whether the LAN configuration is password protected.
 */
@Root(name = "GetInfo")
public class GetLanConfigSecurityInfo {
}
