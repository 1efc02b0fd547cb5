/*
 * NewNumberList holds XML text that getNumberList parses into a NumberList and caches. On failure
 * it returns a fresh empty NumberList without caching it, so each later call parses again.
 */
package de.zalriza.efa.api.models.telephony;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

@Root(name = "X_AVM-DE_GetNumbersResponse", strict = false)
public class GetNumbersResponse {

    private NumberList numberList;

    @Element(name = "NewNumberList")
    private String listAsXmlString;

    public NumberList getNumberList() {
        if (numberList == null) {
            try {
                numberList = new Persister().read(NumberList.class, listAsXmlString);
            } catch (Exception e) {
                return new NumberList();
            }
        }

        return numberList;
    }
}
