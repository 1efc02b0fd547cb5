package de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity;

import org.simpleframework.xml.Root;


/**
 * Asks for the user names the box has.
 */
@Root(name = "X_AVM-DE_GetUserList")
public class GetUserList {
}
