package de.zalriza.efa.core.soap.tr064.actions.telephony;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The URL of the call barring list (a phone book document); empty when the box has none.
 */
@Root(name = "GetCallBarringListResponse", strict = false)
public class GetCallBarringListResponse {
    @Element(name = "NewPhonebookURL", required = false)
    private String callBarringListUrl;

    public String getCallBarringListUrl() {
        return callBarringListUrl;
    }
}
