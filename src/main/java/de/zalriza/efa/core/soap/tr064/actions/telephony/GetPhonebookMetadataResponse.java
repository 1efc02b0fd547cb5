/*
 * Holds phonebook metadata read from three optional elements; any element that is absent leaves
 * its field null.
 */
package de.zalriza.efa.core.soap.tr064.actions.telephony;

import de.zalriza.efa.api.models.telephony.PhonebookInfo;

import org.simpleframework.xml.Element;

public class GetPhonebookMetadataResponse {
	@Element(name = "NewPhonebookURL", required = false)
	private String phonebookUrl;

	@Element(name = "NewPhonebookName", required = false)
	private String phonebookName;

	@Element(name = "NewPhonebookExtraID", required = false)
	private String phonebookExtraId;

	public PhonebookInfo toPhonebookInfo() {
		// Maps the phonebook name to owner and the extra ID to name; the URL is not copied and is
		// read only through getPhonebookUrl.
		return new PhonebookInfo().setOwner(this.phonebookName).setName(this.phonebookExtraId);
	}

	public String getPhonebookUrl() {
		return phonebookUrl;
	}
}
