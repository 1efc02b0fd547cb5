package de.zalriza.efa.core.soap.tr064.actions.appsetup;

import org.simpleframework.xml.Root;


/**
 * Asks for the rights of the logged-in user.
 */
@Root(name = "GetConfig")
public class GetConfig {
}
