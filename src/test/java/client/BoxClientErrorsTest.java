package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import boxstandin.BoxStandInProcess;
import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.exceptions.HttpException;
import de.zalriza.efa.api.exceptions.SoapException;
import de.zalriza.efa.core.soap.upnp.actions.telbevia.GetMacListBody;
import errors.ExceptionCauseUtils;

/**
 * The errors the box client gives for a wrong login, an action the box does not offer and an
 * action the box refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxClientErrorsTest {

    private static BoxStandInProcess box;

    @BeforeClass
    public static void startBox() throws Exception {
        box = StandInClients.start();
    }

    @AfterClass
    public static void stopBox() {
        box.close();
    }

    @Test
    public void wrongPasswordGivesHttp401() throws Exception {
        // The real user name with a wrong password makes the box answer the first call with HTTP
        // 401.
        FritzBoxClient client = StandInClients.client(box, box.getUser(), "wrong-password");
        try {
            client.getHomeNetworkApi().getHostsInfo();
            fail();
        } catch (HttpException e) {
            assertEquals(401, e.getStatusCode());
        } finally {
            client.release();
        }
    }

    @Test
    public void actionTheBoxDoesNotDescribeIsNotSent() throws Exception {
        FritzBoxClient client = StandInClients.client(box);
        try {
            // The raw SOAP service call is built and executed directly. The
            // FeatureUnavailableException may arrive inside the IOException, so the test searches
            // the cause chain.
            client.getSoapClient().getServices().macList().fetchMacList(new GetMacListBody()).execute();
            fail();
        } catch (IOException e) {
            assertTrue(ExceptionCauseUtils.findCause(e, FeatureUnavailableException.class) != null);
        } finally {
            client.release();
        }
    }

    @Test
    public void refusedActionGivesSoapExceptionWithTheBoxsCode() throws Exception {
        FritzBoxClient client = StandInClients.client(box);
        try {
            // A MAC the box does not know is refused with SOAP error 714. hasErrorCode still finds
            // that code when the SoapException is wrapped in another exception.
            client.getHomeNetworkApi().getHost("00:11:22:33:44:55");
            fail();
        } catch (SoapException e) {
            assertEquals("714", e.getSoapErrorCode());
            assertTrue(SoapException.hasErrorCode(new RuntimeException(e), "714"));
        } finally {
            client.release();
        }
    }
}
