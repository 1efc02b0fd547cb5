package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.BoxFinderListener;
import boxfinder.RestClientProvider;
import boxstandin.BoxStandInProcess;
import de.zalriza.efa.api.models.finder.BoxInfo;
import de.zalriza.efa.api.models.finder.UpnpDevice;

/**
 * The box search finds the stand-in box (SSDP to the address the setting names), reads its
 * description and its box info file.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxDiscoveryTest {

    private BoxStandInProcess box;

    @After
    public void stop() {
        System.clearProperty(RestClientProvider.TARGET_PROPERTY);
        if (box != null) {
            box.close();
        }
    }

    @Test
    public void searchFindsTheBoxWithItsDescriptionAndInfo() throws Exception {
        box = StandInClients.start();
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.getAddress());
        CountDownLatch complete = new CountDownLatch(1);
        RestClientProvider finder = RestClientProvider.getInstance();
        finder.setBoxFinder(new BaseClient());
        finder.addListener(new BoxFinderListener() {
            @Override
            public void onBoxEvent(BoxDeviceEvent event, BoxInfo boxInfo, UpnpDevice device) {
            }

            @Override
            public void onBoxFound(BoxInfo boxInfo) {
            }

            @Override
            public void onBoxLost(BoxInfo boxInfo) {
            }

            @Override
            public void onSearchComplete() {
                complete.countDown();
            }

            @Override
            public void onDeviceAdded(UpnpDevice device) {
            }

            @Override
            public void onDeviceRemoved(UpnpDevice device) {
            }
        });

        finder.startSearch("urn:dslforum-org:device:InternetGatewayDevice:1");

        // await returns false when the latch is not counted down within 30 seconds, which fails
        // the test.
        assertTrue(complete.await(30, TimeUnit.SECONDS));
        // the finder is the app's one: it still knows the boxes that earlier searches found
        List<BoxInfo> boxes = finder.getBoxes().stream()
                .filter(found -> found.getHost().equals(box.getAddress())).collect(Collectors.toList());
        // Filtering by host keeps only this run's box, and exactly one entry for it must be found.
        assertEquals(1, boxes.size());
        assertEquals("TelbeVia 7590", boxes.get(0).getBoxInfo().getName());
        assertEquals("TelbeVia Stand-in", boxes.get(0).getGatewayDevices()[0].getFriendlyName());
    }
}
