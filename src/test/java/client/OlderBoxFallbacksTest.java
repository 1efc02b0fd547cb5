package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import boxstandin.BoxStandInProcess;
import de.zalriza.efa.api.models.homenetwork.HostItem;

/**
 * A box that lacks the list actions: the client reads hosts, answering machines, DECT devices
 * and file links entry by entry, and reports the features the box's description does not offer.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderBoxFallbacksTest {

    /**
     * Static because the class-level hooks that start and close it are static; every test talks to
     * this same process.
     */
    private static BoxStandInProcess box;
    private FritzBoxClient client;

    @BeforeClass
    public static void startOlderBox() throws Exception {
        // When "app.root" is unset, the path resolves against the working directory the tests run
        // in.
        Path data = Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json");
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        // Each entry is a service type and an action name joined by "#"; the list goes into the
        // box description under "missingActions".
        JsonArray missing = new JsonArray();
        missing.add("urn:dslforum-org:service:Hosts:1#X_AVM-DE_GetHostListPath");
        missing.add("urn:dslforum-org:service:Hosts:1#X_AVM-DE_GetGenericHostEntryExt");
        missing.add("urn:dslforum-org:service:Hosts:1#X_AVM-DE_SetFriendlyNameByMAC");
        missing.add("urn:dslforum-org:service:X_AVM-DE_TAM:1#GetList");
        missing.add("urn:dslforum-org:service:X_AVM-DE_Dect:1#GetDectListPath");
        missing.add("urn:dslforum-org:service:X_AVM-DE_Filelinks:1#GetFilelinkListPath");
        missing.add("urn:dslforum-org:service:X_AVM-DE_Storage:1#RequestFTPServerWAN");
        json.add("missingActions", missing);
        // The amended description goes to a temporary file, so the shared box.json that other
        // tests start from stays unchanged.
        Path older = Files.createTempFile("older-box", ".json");
        Files.write(older, json.toString().getBytes(StandardCharsets.UTF_8));
        box = BoxStandInProcess.start(older);
    }

    @AfterClass
    public static void stopOlderBox() {
        box.close();
    }

    @Before
    public void logIn() throws Exception {
        client = StandInClients.client(box);
    }

    @After
    public void release() {
        client.release();
    }

    @Test
    public void hostsAreReadEntryByEntry() {
        List<HostItem> hosts = client.getHomeNetworkApi().getHostList();

        // Five hosts come back even though the list actions are gone, and the one at index 2 is
        // named "tv".
        assertEquals(5, hosts.size());
        assertEquals("tv", hosts.get(2).getHostName());
        // Mesh reads as off on this box.
        assertFalse(client.getHomeNetworkApi().isMeshEnabled());
    }

    @Test
    public void answeringMachinesAreReadOneByOne() {
        // Both answering machines are listed.
        assertEquals(2, client.getTelephonyApi().getTamList().getTamList().getTamItems().size());
    }

    @Test
    public void dectDevicesAndFileLinksAreReadByIndex() {
        assertEquals(2, client.getDectDeviceApi().getDectDevices().size());
        // The first file link's path is checked, so the links keep the box's order.
        assertEquals("/Photos/holiday.jpg", client.getStorageFtpApi().getFileLinks().get(0).getPath());
    }

    @Test
    public void ftpAccessFromTheInternetIsReportedUnavailable() {
        // Declaring RequestFTPServerWAN missing is enough for the FTP server to read as disabled.
        assertFalse(client.getStorageFtpApi().isServerEnabled());
    }
}
