/*
 * NewTAMList carries a TamList as XML text, which getTamList parses lazily. The second constructor
 * supplies a ready TamList, so no parsing happens.
 */
package de.zalriza.efa.api.models.telephony;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

/**
 * Will be returned by the tam service for getList calls.
 */
@Root(name = "GetListResponse", strict = false)
public class GetTamListResponse {

    @Element(name = "NewTAMList")
    private String listXmlString;
    private TamList tamList;

    /**
     * simple#xml internal constructor
     */
    public GetTamListResponse() {
    }

    public GetTamListResponse(TamList tamList) {
        this.tamList = tamList;
    }

    /**
     * Parse errors are swallowed and tamList stays null. Callers must handle a null result, and
     * the next call tries parsing again.
     */
    public TamList getTamList() {
        if (tamList == null) {
            try {
                tamList = new Persister().read(TamList.class, listXmlString);
            } catch (Exception ignored) {
            }
        }
        return tamList;
    }

    @Override
    public String toString() {
        return "GetTamListResponse{" +
                "listXmlString='" + listXmlString + '\'' +
                ", tamList=" + tamList +
                '}';
    }
}
