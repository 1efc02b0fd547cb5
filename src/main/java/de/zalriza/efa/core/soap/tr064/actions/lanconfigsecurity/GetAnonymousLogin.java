package de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity;

import org.simpleframework.xml.Root;


/**
 * Asks whether the box allows a login without user name.
 */
@Root(name = "X_AVM-DE_GetAnonymousLogin")
public class GetAnonymousLogin {
}
