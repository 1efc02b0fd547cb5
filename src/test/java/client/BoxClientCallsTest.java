package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.AppRegistrationApi;
import app.api.StorageFtpApi;
import app.api.TelephonyApi;
import app.api.WlanConfigApi;
import boxapi.BoxInfoApi;
import boxstandin.BoxStandInProcess;
import core.LocaleInfo;
import de.zalriza.efa.api.models.appregistration.Permission;
import de.zalriza.efa.api.models.appregistration.RegisterApp;
import de.zalriza.efa.api.models.boxconfig.DoUpdateResponse;
import de.zalriza.efa.api.models.boxconfig.GetSupportDataInfoResponse;
import de.zalriza.efa.api.models.gcm.AppMessageReceiver;
import de.zalriza.efa.api.models.homenetwork.HostItem;
import de.zalriza.efa.api.models.hostfilter.WANAccessState;
import de.zalriza.efa.api.models.storage.FileLink;
import de.zalriza.efa.api.models.telephony.Call;
import de.zalriza.efa.api.models.vpn.VpnCredentials;
import de.zalriza.efa.api.models.pelririo.DslAnnexId;
import de.zalriza.efa.api.models.pelririo.Location;
import de.zalriza.efa.api.models.pelririo.SetupState;

/**
 * Each call family of the box client, through the app's own client, against the box stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxClientCallsTest {

    /**
     * Started once in startBox, shared by every test and closed in stopBox.
     */
    private static BoxStandInProcess box;

    /**
     * A new client for each test, created in logIn and released in release.
     */
    private FritzBoxClient client;

    @BeforeClass
    public static void startBox() throws Exception {
        box = StandInClients.start();
    }

    @AfterClass
    public static void stopBox() {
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
    public void meshListAndFriendlyName() {
        // The first mesh node must have role master; the enum's name is compared in lower case.
        assertEquals("master", client.getHomeNetworkApi().getMeshNodes().getNodes().get(0).getMeshRole().name().toLowerCase());
        assertTrue(client.getHomeNetworkApi().isMeshEnabled());

        // Sets a friendly name by IP address. The entry at index 1 of the host list must then
        // carry that name, and a lookup by MAC gives the same host's host name.
        client.getHomeNetworkApi().setHostProperty("192.0.2.21", "Office printer");

        HostItem printer = client.getHomeNetworkApi().getHostList().get(1);
        assertEquals("Office printer", printer.getFriendlyName());
        assertEquals("printer", client.getHomeNetworkApi().getHost("AA:BB:CC:00:00:02").getHostName());
    }

    @Test
    public void wlanInfoKeysEnableAndWps() {
        WlanConfigApi wlan = client.getWlanConfigApi();
        assertEquals("StandIn 2.4", wlan.getWlanInfo(WlanConfigApi.WlanInterface.INTERFACE_2_GHZ).getSsid());
        assertEquals("guest-key-1234", wlan.getSecurityKeys(WlanConfigApi.WlanInterface.INTERFACE_GUEST).getKeyPassphrase());

        // Two writes, each followed by a read on the same interface to confirm the box applied it.
        wlan.setInterfaceEnabled(WlanConfigApi.WlanInterface.INTERFACE_GUEST, true);
        wlan.setWpsConfig(WlanConfigApi.WlanInterface.INTERFACE_5_GHZ, WlanConfigApi.WpsMode.WPS_MODE_PBC);

        assertTrue(wlan.getWlanInfo(WlanConfigApi.WlanInterface.INTERFACE_GUEST).isEnabled());
        assertEquals(WlanConfigApi.WpsStatus.WPS_STATUS_ACTIVE,
                wlan.getWpsInfo(WlanConfigApi.WlanInterface.INTERFACE_5_GHZ).getWpsStatus());
    }

    @Test
    public void telephonyCallListPhonebookDeflectionsNumbers() {
        TelephonyApi telephony = client.getTelephonyApi();
        List<Call> calls = telephony.getAllCalls().getCalls();
        assertEquals(5, calls.size());
        assertEquals("Alice", calls.get(0).getName());
        assertEquals(2, telephony.getPhonebook(0).getContacts().size());
        assertEquals("0179555111", telephony.getDeflections().get(0).getDeflectionToNumber());
        assertEquals(1, telephony.getNumbers().size());
        assertEquals("030", telephony.getDialSetting());

        assertTrue(telephony.isNumberBlocked("0190555666"));
        assertFalse(telephony.isNumberBlocked("0190555666"));
        assertTrue(telephony.isNumberAllowed("0190555666"));
    }

    @Test
    public void answeringMachines() {
        TelephonyApi telephony = client.getTelephonyApi();
        assertEquals(2, telephony.getTamList().getTamList().getTamItems().size());

        // acceptCall is given index 1, and the answering machine at index 1 of the list must then
        // be enabled.
        telephony.acceptCall(1);

        assertTrue(telephony.getTamList().getTamList().getTamItems().get(1).isEnable());
        assertEquals("Anrufbeantworter 2", telephony.getTamInfo(1).getName());
    }

    @Test
    public void dectDevices() {
        assertEquals("Mobilteil 1", client.getDectDeviceApi().getDectDevices().get(0).getName());
    }

    @Test
    public void storageAndFtpSettings() {
        StorageFtpApi storage = client.getStorageFtpApi();
        assertTrue(storage.getFtpInfo().isFtpEnabled());
        assertTrue(storage.isServerEnabled());
        assertEquals(50021, storage.getFtpWanInfo().getWanPort());

        storage.setFtpOptions(true, false);

        assertTrue(storage.getFtpInfo().isWanEnabled());
        assertFalse(storage.getFtpInfo().isWanSslOnly());
    }

    @Test
    public void fileLinks() {
        StorageFtpApi storage = client.getStorageFtpApi();
        // The first number given to updateFileLink is the one read back through
        // getAccessCountLimit: 14 after the update.
        String id = storage.createFileLink("/Music/song.mp3", 5, 3);
        assertEquals("/Music/song.mp3", storage.getFileLink(id).getPath());

        storage.updateFileLink(id, 14, 20);
        FileLink updated = storage.getFileLink(id);
        assertEquals(14, updated.getAccessCountLimit());

        storage.deleteFileLink(id);
        // After the delete, the box lists exactly one file link.
        assertEquals(1, storage.getFileLinks().size());
    }

    @Test
    public void appRegistrationAndPushReceiver() throws Exception {
        // Registers an app with the Options below and logs a second client in with the user name
        // and password the registration returned; that client must see read-write permission.
        RegisterApp registration = client.getAppRegistrationApi().registerApp(new Options());
        FritzBoxClient appClient = StandInClients.client(box, registration.getUsername(), registration.getPassword());
        assertEquals(Permission.RW, appClient.getAppRegistrationApi().getConfig().getAppPermission());

        // Registering a push receiver under push-address-1 yields a sender id, and the receiver
        // status looked up by that same address must return it.
        String senderId = client.getAppRegistrationApi()
                .registerReceiver(new AppMessageReceiver("192.0.2.30", "aes", "push-address-1", "hash"))
                .getBoxSenderId();
        assertEquals(senderId, client.getAppRegistrationApi().getReceiverStatus("push-address-1"));
        appClient.release();
    }

    @Test
    public void vpnCredentialsFallBackWhenTheBoxHasNoPfsAction() {
        // Without the PFS action, the credentials come back without perfect forward secrecy and
        // with a pre-shared key of at least eight characters.
        VpnCredentials credentials = client.getAppRegistrationApi().createVpnCredentials("app-1", "device-1");

        assertFalse(credentials.isPerfectForwardSecrecy());
        assertTrue(credentials.getPreSharedKey().length() >= 8);
    }

    @Test
    public void remoteAccessAndDdns() {
        assertEquals("standin.dyndns.example", client.getRemoteAccessApi().getDdnsInfo().getHost());
        assertEquals(44443, client.getRemoteAccessApi().getRemoteAccessInfo().getPort());
        assertEquals("standin.branolia.example", client.getRemoteAccessApi().getBranoLiaInfo().getDynDnsName());
        assertEquals("2001:db8::7", client.getRemoteAccessApi().getRemoteAccessSummary().getExternalIpV6Address());
    }

    @Test
    public void externalIpAndInternetLink() {
        assertEquals("198.51.100.7", client.getRemoteAccessApi().getExternalIpAddress().getExternalIpAddress());
        assertTrue(client.getWanConfigApi().isConnected());
        assertEquals("Stand-in Net", client.getWanConfigApi().getActiveProvider().getProviderName());
    }

    @Test
    public void firmwareInfoAndUpdate() {
        // The installed firmware version and the update info's current version differ, and
        // runUpdate must report STARTED.
        assertEquals("154.07.59", client.getBoxConfigApi().getFirmwareInfo().getVersion());
        assertEquals("154.07.57", client.getBoxConfigApi().getUpdateInfo().getCurrentFirmwareVersion());
        assertEquals(DoUpdateResponse.UpdateState.STARTED, client.getBoxConfigApi().runUpdate().getUpdateState());
    }

    @Test
    public void supportData() {
        assertEquals(GetSupportDataInfoResponse.Status.OK, client.getBoxConfigApi().getSupportDataInfo().getStatus());
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        client.getBoxConfigApi().writeSupportData(out);

        assertEquals("support data of the stand-in box\n", new String(out.toByteArray(), StandardCharsets.UTF_8));
        assertTrue(client.getBoxConfigApi().isModeSupported(GetSupportDataInfoResponse.Mode.MESH));
    }

    @Test
    public void hostFilterLocksInternet() {
        assertTrue(client.getWanConfigApi().setProviderEnabled("192.0.2.20", false));

        assertEquals(WANAccessState.DENIED, client.getHomeNetworkApi().getHostList().get(0).getWanAccess());
        assertTrue(client.getWanConfigApi().getTicketTimeForHost("192.0.2.20") != null);
    }

    @Test
    public void securityPortAndUsers() {
        assertEquals(box.getSecurityPort(), client.getBoxConfigApi().getUpdateProgress());
        assertEquals("admin", client.getBoxConfigApi().getUserList().getUserNames().get(0).getName());
        assertTrue(client.getBoxConfigApi().isBoxReachable());
    }

    @Test
    public void boxInfoFile() {
        // Reads the box info file by address alone, without the logged-in client.
        assertEquals("TelbeVia 7590", BoxInfoApi.fetchBoxInfo(box.getAddress(), 5000, "test", null).getName());
    }

    @Test
    public void setupRestApi() {
        assertTrue(client.getPelriRioApi().getSetupStatus().isSetupNeeded());
        assertEquals("154.07.59", client.getPelriRioApi().getUpdateInformation().getAvailableVersion());

        // Sets a finished setup location, after which the first internet connection's UID must be
        // dsl.
        client.getPelriRioApi().setLocation(new Location(SetupState.DONE, "de", "049", null, DslAnnexId.B));

        assertEquals("dsl", client.getPelriRioApi().getInternetConnections().get(0).getUID());
    }

    /** Registration options as an app gives them. */
    private static final class Options implements AppRegistrationApi.RegistrationOptions {
        /**
         * Every permission asked for is read-write, which is the permission the registered app's
         * client checks for.
         */
        @Override
        public Permission getReadPermission() {
            return Permission.RW;
        }

        @Override
        public Permission getWritePermission() {
            return Permission.RW;
        }

        @Override
        public String getLabel(LocaleInfo locale) {
            return "Test app";
        }

        @Override
        public boolean isRegistrationAllowed() {
            // Registration is always allowed here.
            return true;
        }

        @Override
        public String getAppName() {
            return "00:00:00:00:00:00";
        }

        /**
         * The localized label and description pass their input through unchanged.
         */
        @Override
        public String getLocalizedLabel(LocaleInfo locale, String label) {
            return label;
        }

        @Override
        public String getDescription(LocaleInfo locale) {
            return "device-42";
        }

        @Override
        public Permission getAdminPermission() {
            return Permission.RW;
        }

        @Override
        public String getLocalizedDescription(LocaleInfo locale, String description) {
            return description;
        }

        @Override
        public Permission getNetworkPermission() {
            return Permission.RW;
        }
    }
}
