package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import boxstandin.BoxStandInProcess;
import de.zalriza.efa.api.models.homenetwork.HostItem;

@RunWith(RobolectricTestRunner.class)
public class HomeNetworkClientTest {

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
    public void hostListComesFromTheBox() throws Exception {
        List<HostItem> hosts = StandInClients.client(box).getHomeNetworkApi().getHostList();

        assertEquals(3, hosts.size());
        assertEquals("laptop", hosts.get(0).getHostName());
        assertTrue(hosts.get(0).isActive());
    }
}
