/*
 * Parses the smart home device list and template list XML with a Simple XML Persister and checks
 * the mapped models. The first test reads two devices and a group and follows the getters down to
 * nested elements. The second reads a template list and passes its entries through luaToTemplates,
 * which turns them into Template objects whose apply types come from the applymask children.
 */
package de.zalriza.efa.api.models.smarthome;

import static org.junit.Assert.assertEquals;

import java.util.EnumSet;

import org.junit.Test;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import de.zalriza.efa.api.models.smarthome.common.ApplyType;
import de.zalriza.efa.api.models.smarthome.common.Template;
import de.zalriza.efa.api.models.smarthome.converters.TemplateConvertersKt;

public class SmartHomeListTest {

    @Test
    public void deviceListGivesDevicesWithTheirFunctionsAndGroups() throws Exception {
        String xml = "<devicelist version=\"1\">"
                + "<device identifier=\"08761 0000434\" id=\"17\" functionbitmask=\"35712\" fwversion=\"04.16\""
                + " manufacturer=\"Maker\" productname=\"Plug 200\"><present>1</present><name>Lamp</name>"
                + "<switch><state>1</state><mode>manuell</mode><lock>0</lock></switch>"
                + "<powermeter><power>12000</power><energy>707</energy></powermeter>"
                + "<temperature><celsius>215</celsius><offset>0</offset></temperature></device>"
                + "<device identifier=\"13979 0878454\" id=\"18\" functionbitmask=\"320\" fwversion=\"05.10\""
                + " manufacturer=\"Maker\" productname=\"Thermostat 301\"><present>1</present><name>Heating</name>"
                + "<hkr><tist>42</tist><tsoll>40</tsoll><absenk>36</absenk><komfort>42</komfort>"
                + "<nextchange><endperiod>1700000000</endperiod><tchange>36</tchange></nextchange></hkr></device>"
                + "<group identifier=\"grp1\" id=\"900\" functionbitmask=\"6784\" fwversion=\"1.0\" manufacturer=\"Maker\""
                + " productname=\"\" synchronized=\"1\"><present>1</present><name>Living room</name>"
                + "<groupinfo><masterdeviceid>17</masterdeviceid><members>17,18</members></groupinfo></group>"
                + "</devicelist>";

        // AnnotationStrategy lets the models' converter annotations take part in the read; strict
        // set to false lets the read pass over elements and attributes that a model does not
        // declare.
        SmartHomeList list = new Persister(new AnnotationStrategy()).read(SmartHomeList.class, xml, false);

        // Only device elements count here: the group element lands in getGroups, so the size is
        // two, not three.
        assertEquals(2, list.getDevices().size());
        assertEquals(1, list.getDevices().get(0).getSmartHomeSwitch().getState());
        assertEquals(12000, list.getDevices().get(0).getPowerMeter().getPower());
        // The second device's tchange comes back through getTemperatureChange as given, with no
        // scaling.
        assertEquals(36, list.getDevices().get(1).getHkr().getNextChange().getTemperatureChange());
        // Group members stay the raw comma-separated text, not a list of parsed ids.
        assertEquals("17,18", list.getGroups().get(0).getGroupInfo().getMembers());
    }

    @Test
    public void templatesKeepTheSettingsTheyApply() throws Exception {
        String xml = "<templatelist version=\"1\"><template identifier=\"tmp1\" id=\"60000\" functionbitmask=\"6784\">"
                + "<name>Holiday</name><metadata>{\"icon\":3}</metadata><devices><device identifier=\"13979 0878454\"/></devices>"
                + "<applymask><hkr_holidays/><relay_manual/><level/></applymask></template></templatelist>";

        SmartHomeTemplateList list = new Persister(new AnnotationStrategy()).read(SmartHomeTemplateList.class, xml, false);
        Template template = TemplateConvertersKt.luaToTemplates(list.getTemplates()).get(0);

        assertEquals("Holiday", template.getName());
        // Three flags sit in applymask but the expected set has two. hkr_holidays maps to
        // THERMOSTAT_HOLIDAYS and relay_manual to RELAY_MANUAL, while level adds no apply type.
        assertEquals(EnumSet.of(ApplyType.THERMOSTAT_HOLIDAYS, ApplyType.RELAY_MANUAL), template.getApplyTypes());
    }
}
