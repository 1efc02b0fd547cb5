package de.zalriza.efa.core.soap.tr064.actions;

import org.simpleframework.xml.Root;


/**
 * The GetInfo action that many services offer.
 */
@Root(name = "GetInfo")
public class GetInfo {
}
