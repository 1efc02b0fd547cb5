/*
 * The NewDeflectionList element carries a whole XML document as text. getDeflectionList parses it
 * into a DeflectionList on the first call and caches the result. A parse failure caches an empty
 * DeflectionList, so a bad string is never retried.
 */
package de.zalriza.efa.api.models.telephony;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

@Root(name = "GetDeflectionsResponse")
public class GetDeflectionsResponse {

    private DeflectionList deflectionList;

    @Element(name = "NewDeflectionList")
    private String deflectionListXmlstring;

    public DeflectionList getDeflectionList() {
        if (deflectionList == null) {
            try {
                deflectionList = new Persister().read(DeflectionList.class, deflectionListXmlstring);
            } catch (Exception e) {
                deflectionList = new DeflectionList();
            }
        }
        return deflectionList;
    }
}
