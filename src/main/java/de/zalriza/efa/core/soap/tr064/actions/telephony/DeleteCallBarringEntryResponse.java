package de.zalriza.efa.core.soap.tr064.actions.telephony;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to DeleteCallBarringEntryUID.
 */
@Root(name = "DeleteCallBarringEntryUIDResponse", strict = false)
public class DeleteCallBarringEntryResponse {
}
