/*
 * Checks that a deflections response, whose NewDeflectionList carries an escaped XML list as text,
 * is read into Deflection objects, and that an invalid item leaves the list empty instead of
 * failing the read.
 */
package de.zalriza.efa.api.models.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

public class GetDeflectionsResponseTest {

    private static GetDeflectionsResponse parse(String list) throws Exception {
        // The inner list goes in as escaped text. Ampersands are replaced first, because replacing
        // them later would turn the &lt; and &gt; just made into &amp;lt; and &amp;gt;.
        String body = "<GetDeflectionsResponse><NewDeflectionList>"
                + list.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</NewDeflectionList></GetDeflectionsResponse>";
        return new Persister().read(GetDeflectionsResponse.class, body, false);
    }

    @Test
    public void embeddedListIsParsed() throws Exception {
        List<Deflection> deflections = parse("<List><Item><DeflectionId>0</DeflectionId><Enable>1</Enable>"
                + "<Type>fromNumber</Type><Number>0301234</Number><DeflectionToNumber>0179555</DeflectionToNumber>"
                + "<Mode>eImmediately</Mode></Item><Item><DeflectionId>1</DeflectionId><Enable>0</Enable>"
                + "<Type>toAny</Type><Mode>eNoAnswer</Mode></Item></List>").getDeflectionList().getDeflections();

        assertEquals(2, deflections.size());
        assertEquals(1, deflections.get(0).getEnabled());
        assertEquals("0179555", deflections.get(0).getDeflectionToNumber());
        assertEquals("eNoAnswer", deflections.get(1).getMode());
    }

    @Test
    public void itemWithoutRequiredModeGivesEmptyList() throws Exception {
        // The only item lacks Mode. The read still succeeds, and the list comes back empty.
        GetDeflectionsResponse response = parse("<List><Item><DeflectionId>0</DeflectionId><Enable>1</Enable>"
                + "<Type>toAny</Type></Item></List>");

        assertTrue(response.getDeflectionList().getDeflections().isEmpty());
    }
}
