package de.zalriza.efa.core.soap.tr064.actions.auth;

import org.simpleframework.xml.Root;


/**
 * Asks for the state of the second-factor confirmation.
 */
@Root(name = "GetState")
public class GetState {
}
