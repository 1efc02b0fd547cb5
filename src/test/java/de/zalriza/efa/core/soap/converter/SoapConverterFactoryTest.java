/*
 * Covers both directions of the SOAP layer. SoapConverterFactory.envelope wraps an action object
 * in an envelope, actionElement pulls the action element out of an answer so that a Persister can
 * read it as the root, and SoapFault.parse reads a fault body or gives null when there is none.
 */
package de.zalriza.efa.core.soap.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import de.zalriza.efa.api.models.homenetwork.GetHostListPathResponse;
import de.zalriza.efa.core.soap.SoapFault;
import de.zalriza.efa.core.soap.tr064.actions.hosts.SetFriendlyNameByIp;

public class SoapConverterFactoryTest {

    @Test
    public void actionIsSentInAnEnvelopeUnderItsServiceNamespace() throws Exception {
        // The assertion below cuts from the first <u: to </s:Body> and drops the whitespace
        // between tags, so the envelope header and its indentation do not affect the comparison.
        String envelope = new SoapConverterFactory().envelope("urn:dslforum-org:service:Hosts:1",
                "X_AVM-DE_SetFriendlyNameByIP", new SetFriendlyNameByIp("192.0.2.5", "tv & radio"));

        // The arguments become child elements of the action element, whose u prefix is bound to
        // the service namespace; the ampersand in the name is escaped to &amp;.
        assertEquals("<u:X_AVM-DE_SetFriendlyNameByIP xmlns:u=\"urn:dslforum-org:service:Hosts:1\">"
                        + "<NewIPAddress>192.0.2.5</NewIPAddress>"
                        + "<NewX_AVM-DE_FriendlyName>tv &amp; radio</NewX_AVM-DE_FriendlyName>"
                        + "</u:X_AVM-DE_SetFriendlyNameByIP>",
                envelope.substring(envelope.indexOf("<u:"), envelope.indexOf("</s:Body>")).replaceAll(">\\s+<", "><"));
    }

    @Test
    public void answerIsReadFromTheEnvelopeBody() throws Exception {
        String answer = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<u:X_AVM-DE_GetHostListPathResponse xmlns:u=\"urn:dslforum-org:service:Hosts:1\">"
                + "<NewX_AVM-DE_HostListPath>/hostlist.lua?sid=1</NewX_AVM-DE_HostListPath>"
                + "</u:X_AVM-DE_GetHostListPathResponse></s:Body></s:Envelope>";

        // The Persister reads the action element alone, so the response model needs no mapping for
        // Envelope or Body.
        GetHostListPathResponse response = new org.simpleframework.xml.core.Persister()
                .read(GetHostListPathResponse.class, SoapConverterFactory.actionElement(answer), false);

        assertEquals("/hostlist.lua?sid=1", response.getHostListPath());
    }

    @Test
    public void faultGivesTheUpnpErrorOrElseTheSoapFaultCode() {
        SoapFault upnp = SoapFault.parse("<s:Envelope><s:Body><s:Fault><faultcode>s:Client</faultcode>"
                + "<faultstring>UPnPError</faultstring><detail><UPnPError><errorCode>714</errorCode>"
                + "<errorDescription>No such array entry</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
        SoapFault plain = SoapFault.parse("<Envelope><Body><Fault><faultcode>Server</faultcode>"
                + "<faultstring>busy</faultstring></Fault></Body></Envelope>");

        // With a UPnPError detail, its errorCode and errorDescription replace faultcode and
        // faultstring. Without one, as in the envelope with no prefixes, faultcode is used as it
        // stands.
        assertEquals("714", upnp.faultCode());
        assertEquals("No such array entry", upnp.faultString());
        assertEquals("Server", plain.faultCode());
        // A body with no Fault element gives null, not an empty fault.
        assertNull(SoapFault.parse("<s:Envelope><s:Body><u:GetInfoResponse/></s:Body></s:Envelope>"));
    }
}
