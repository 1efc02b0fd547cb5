/*
 * Registers one model adapter per table and the schema migrations keyed by the version they lead
 * to; DBFlow reads this definition to open AppDatabase. On an upgrade from stored version N, each
 * migration list from N+1 up to VERSION runs, and within one version in the order added. A new
 * schema change needs a migration at VERSION + 1 and VERSION raised to match.
 */
package app.database;

import app.database.migrations.CallBlockedColumn;
import app.database.migrations.CallForwardingPhonebookColumn;
import app.database.migrations.ClearRootCredentialsTable;
import app.database.migrations.DectDeviceTypeColumn;
import app.database.migrations.DropAvmAppTables;
import app.database.migrations.DropBoxMigrationBlacklistTable;
import app.database.migrations.DropFilteredTimelineTable;
import app.database.migrations.DropHomeDeviceTables;
import app.database.migrations.DropSessionInfoTable;
import app.database.migrations.DropTelbeViaClientCacheTable;
import app.database.migrations.DropTimelineFilterTable;
import app.database.migrations.NasUploadEventMigration;
import app.database.migrations.NetworkDeviceClassColumns;
import app.database.migrations.NetworkDeviceInterfaceColumns;
import app.database.migrations.NetworkDeviceTicketColumns;
import app.database.migrations.NetworkLinkLldpColumn;
import app.database.migrations.NoOpMigrationOne;
import app.database.migrations.NoOpMigrationTwo;
import app.database.migrations.RemoteAccessEnabledColumn;
import app.database.migrations.RootCredentialsInternetColumn;
import app.database.migrations.SHHKRWindowStateColumn;
import app.database.migrations.TelbeViaApiCacheColumn;
import app.database.migrations.TelbeViaBssidMigration;
import app.database.migrations.TelbeViaDsliteColumn;
import app.database.migrations.TelbeViaFriendlyNameColumn;
import app.database.migrations.TelbeViaMeshColumn;
import app.database.migrations.TelbeViaOriginModelColumn;
import app.database.migrations.TelbeViaUnnamedIntegerColumn;
import app.database.migrations.TelbeViaUnnamedTextColumn;
import app.database.migrations.TelbeViaUpdateInfoColumn;
import app.database.migrations.TelbeViaVpnCredentialsColumn;
import app.database.migrations.TelbeViaVpnProviderColumn;
import app.database.migrations.TelbeViaWanColumns;
import app.database.migrations.VpnCredentialsTableMigration;
import app.database.migrations.WifiAdapterMacColumn;
import app.database.migrations.WifiAdapterUnnamedColumn;
import app.database.migrations.WifiAdapterWpsColumns;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

import de.zalriza.android.one.database.models.*;

/**
 * The database definition of {@link AppDatabase}, in the form DBFlow's annotation processor gives
 * it: its tables and its migrations by version. An older database is brought to {@link #VERSION}
 * by running, in this order, every migration registered for a version after the stored one.
 * The migrations carry no version numbers in their own code; they are registered one version
 * each in the order their schema changes build on each other, and VpnCredentialsTableMigration,
 * whose log tag names version 71, lands on 71. Version 41 is the schema of the older model layer
 * (de.zalriza.android.one.models).
 */
public final class AppDatabase_Database extends DatabaseDefinition {

    /**
     * The database file is named after this; changing it makes DBFlow open a different file and
     * leaves the existing one unused.
     */
    public static final String NAME = "AppDatabase";

    /**
     * Must equal the highest migration key: a migration registered above it never runs, and a
     * database already at a version skips anything added later at that version or below. Example:
     * a device at 72 runs only the list for 73 on upgrade.
     */
    public static final int VERSION = 73;

    /**
     * DBFlow creates and finds tables only through the adapters added here, so each model class
     * stored in this database needs one.
     */
    public AppDatabase_Database(DatabaseHolder holder) {
        addModelAdapter(new TelbeVia_Table(holder, this), holder);
        addModelAdapter(new SoapCredentials_Table(holder, this), holder);
        addModelAdapter(new RemoteAccess_Table(this), holder);
        addModelAdapter(new RootCredentials_Table(holder, this), holder);
        addModelAdapter(new VpnCredentials_Table(holder, this), holder);
        addModelAdapter(new NASCredentials_Table(holder, this), holder);
        addModelAdapter(new GuestWifiInfo_Table(holder, this), holder);
        addModelAdapter(new StorageInfo_Table(this), holder);
        addModelAdapter(new CertificateFingerprint_Table(this), holder);
        addModelAdapter(new TelbeViaUpdateInfo_Table(holder, this), holder);
        addModelAdapter(new BoxReachedTime_Table(this), holder);
        addModelAdapter(new BoxMessage_Table(holder, this), holder);
        addModelAdapter(new CloudMessage_Table(this), holder);
        addModelAdapter(new Call_Table(holder, this), holder);
        addModelAdapter(new CallListRequestInfo_Table(this), holder);
        addModelAdapter(new CallForwarding_Table(holder, this), holder);
        addModelAdapter(new PhoneNumber_Table(this), holder);
        addModelAdapter(new Tam_Table(this), holder);
        addModelAdapter(new HomeNetworkNewDeviceEvent_Table(holder, this), holder);
        addModelAdapter(new HomeNetworkSsid_Table(this), holder);
        addModelAdapter(new NetworkDevice_Table(holder, this), holder);
        addModelAdapter(new NetworkDeviceInterface_Table(this), holder);
        addModelAdapter(new NetworkLink_Table(this), holder);
        addModelAdapter(new DectDevice_Table(this), holder);
        addModelAdapter(new WifiAdapter_Table(this), holder);
        addModelAdapter(new NasUploadEvent_Table(holder, this), holder);
        addModelAdapter(new SmartHomeDevice_Table(this), holder);
        addModelAdapter(new SmartHomeGroup_Table(this), holder);
        addModelAdapter(new SmartHomeTemplate_Table(this), holder);
        addModelAdapter(new SmartHomeAppSettings_Table(this), holder);
        addModelAdapter(new SmartHomeEvent_Table(holder, this), holder);
        addModelAdapter(new SmartHomeEventThermostat_Table(holder, this), holder);
        addModelAdapter(new SHSwitch_Table(this), holder);
        addModelAdapter(new SHPowerMeter_Table(this), holder);
        addModelAdapter(new SHTemperature_Table(this), holder);
        addModelAdapter(new SHHKR_Table(this), holder);
        addModelAdapter(new SHGroupInfo_Table(this), holder);
        addModelAdapter(new NextChange_Table(this), holder);
        addModelAdapter(new EtsiUnitInfo_Table(this), holder);
        addModelAdapter(new Alert_Table(this), holder);
        addModelAdapter(new AppWidgetAin_Table(this), holder);
        addModelAdapter(new WidgetHkr_Table(this), holder);
        addModelAdapter(new WidgetSHTemplate_Table(this), holder);
        addModelAdapter(new WidgetWifi_Table(this), holder);
        // Fully qualified because this model lives in de.zalriza.android.one.models, which the
        // wildcard import of the database models package does not cover.
        addModelAdapter(new de.zalriza.android.one.models.VpnMacaWidgetConnection_Table(this), holder);

        // Each version from 38 to 73 has at least one migration here, and none is registered at 37
        // or below, so an older database runs every list from 38 to 73 and nothing for the
        // versions before.
        addMigration(38, new RemoteAccessEnabledColumn());
        addMigration(39, new RootCredentialsInternetColumn());
        addMigration(40, new TelbeViaUpdateInfoColumn());
        addMigration(41, new TelbeViaBssidMigration());
        addMigration(42, new NoOpMigrationOne());
        addMigration(43, new DropAvmAppTables());
        addMigration(44, new DropTimelineFilterTable());
        addMigration(45, new DropFilteredTimelineTable());
        addMigration(46, new DropTelbeViaClientCacheTable());
        addMigration(47, new DropSessionInfoTable());
        addMigration(48, new TelbeViaMeshColumn());
        addMigration(49, new TelbeViaOriginModelColumn());
        addMigration(50, new TelbeViaUnnamedTextColumn());
        addMigration(51, new TelbeViaUnnamedIntegerColumn());
        addMigration(52, new NasUploadEventMigration());
        addMigration(53, new CallBlockedColumn());
        addMigration(54, new CallForwardingPhonebookColumn());
        addMigration(55, new DectDeviceTypeColumn());
        addMigration(56, new NetworkDeviceClassColumns());
        addMigration(57, new NetworkDeviceInterfaceColumns());
        addMigration(58, new NetworkDeviceTicketColumns());
        addMigration(59, new NetworkLinkLldpColumn());
        addMigration(60, new DropHomeDeviceTables());
        addMigration(61, new WifiAdapterMacColumn());
        addMigration(62, new WifiAdapterWpsColumns());
        addMigration(63, new WifiAdapterUnnamedColumn());
        addMigration(64, new SHHKRWindowStateColumn());
        addMigration(65, new TelbeViaDsliteColumn());
        addMigration(66, new TelbeViaApiCacheColumn());
        addMigration(67, new TelbeViaWanColumns());
        addMigration(68, new TelbeViaVpnProviderColumn());
        addMigration(69, new DropBoxMigrationBlacklistTable());
        addMigration(70, new NoOpMigrationTwo());
        // Version 71 has two migrations, run in the order added: VpnCredentialsTableMigration
        // first, then TelbeViaVpnCredentialsColumn; swapping these lines swaps their order on
        // upgrade.
        addMigration(71, new VpnCredentialsTableMigration());
        addMigration(71, new TelbeViaVpnCredentialsColumn());
        addMigration(72, new TelbeViaFriendlyNameColumn());
        // The last step, matching VERSION; a new migration goes after it at 74.
        addMigration(73, new ClearRootCredentialsTable());
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        // Ties this definition to the AppDatabase class, the key by which DBFlow finds it.
        return AppDatabase.class;
    }

    @Override
    public String getDatabaseName() {
        return NAME;
    }

    @Override
    public int getDatabaseVersion() {
        // DBFlow compares this with the version stored in the database file to decide which
        // migrations to run.
        return VERSION;
    }

    @Override
    public boolean isForeignKeysSupported() {
        // False keeps DBFlow from switching on SQLite foreign key enforcement when it opens the
        // database, so references between tables are not checked by SQLite.
        return false;
    }
}
