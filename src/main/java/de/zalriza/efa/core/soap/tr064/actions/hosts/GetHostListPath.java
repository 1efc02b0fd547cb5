package de.zalriza.efa.core.soap.tr064.actions.hosts;

import org.simpleframework.xml.Root;


/**
 * Asks for the path of the host list file (all hosts at once).
 */
@Root(name = "X_AVM-DE_GetHostListPath")
public class GetHostListPath {
}
