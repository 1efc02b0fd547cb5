/*
 * Reads a phonebooks root whose phonebook entries sit directly beneath it, with no wrapper
 * element, and ignores unknown elements.
 */
package de.zalriza.efa.core.soap.tr064.actions.telephony;

import de.zalriza.efa.api.models.telephony.Phonebook;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "phonebooks", strict = false)
public class Phonebooks {
	@ElementList(entry = "phonebook", inline = true, required = false)
	private List<Phonebook> phonebooks;

	public List<Phonebook> getPhonebooks() {
		if (phonebooks == null) {
			// With no phonebook elements the field stays null; an immutable empty list is returned
			// in its place.
			return Collections.emptyList();
		} else {
			return phonebooks;
		}
	}
}
