/*
 * Builds a database file by hand in the shape of the version 41 schema, then lets DatabaseManager
 * open it and checks that the migrations bring it to AppDatabase_Database.VERSION.
 * writeVersion41Database must run before DatabaseManager.init, because migrations run only when an
 * existing file carries a lower user_version. The test then inspects the same file with plain
 * SQLite through columnsOf and tables. It reads the old rows through the usual DAOs and
 * repositories and writes a value into a column that version 41 did not have.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import app.cipher.CipherManager
import de.zalriza.android.one.database.dao.TelbeViaDao
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseMigrationTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun installKeystore() {
        AndroidKeyStoreStandIn.install()
    }

    /** A database as the older model layer (version 41) left it: its tables, a box and an upload. */
    private fun writeVersion41Database() {
        // Uses the same file name as the app's database, so the later DatabaseManager.init opens
        // this file instead of creating a fresh one.
        val file = context.getDatabasePath(AppDatabase_Database.NAME + ".db")
        // openOrCreateDatabase with a File does not create missing directories, and a new sandbox
        // may have no databases directory yet.
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `TelbeVia`(`macA` TEXT, `name` TEXT, `model` TEXT, `fritz_os_version` TEXT, `fritz_os_revision` TEXT, `box_uri` TEXT, `app_id` TEXT, `app_display_name` TEXT, `can_smarthome` INTEGER, `last_fritz_box_update_check` INTEGER, `app_avm_registered` INTEGER, `box_gcm_id` TEXT, `gcm_key` TEXT, `has_loaded_smarthome` INTEGER, `has_loaded_timeline` INTEGER, `accessable_from_remote` INTEGER, `is_auto_vpn_active` INTEGER, `is_vpn_pfs_avtive` INTEGER, `crypt_check` TEXT, `hide_activate_remote_nas_teaser` INTEGER, `remind_activate_remote_nas` INTEGER, `voip_area_code` TEXT, `last_gcm_timestamp` INTEGER, `last_trigger_timestamp` INTEGER, `is_meshed` INTEGER, `nasCredentials` TEXT, `soapCredentials` TEXT, `guestWifiInfo` TEXT, `storageInfo` TEXT, `bssid_list` TEXT, `certificate_fingerprint` TEXT, PRIMARY KEY(`macA`))")
            db.execSQL("CREATE TABLE `SoapCredentials`(`mMacA` TEXT, `host` TEXT, `username` TEXT, `password` TEXT, `is_anonymous_login` INTEGER, `port` INTEGER, `user_has_remote_access` INTEGER, `user_has_home_auto_right` INTEGER, `user_has_nas_right` INTEGER, `user_has_app_right` INTEGER, `user_has_phone_right` INTEGER, `user_has_internet_right` INTEGER, `remoteAccess` TEXT, PRIMARY KEY(`mMacA`))")
            db.execSQL("CREATE TABLE `NasUploadEvent`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `upload_folder` TEXT, `maca` TEXT, `timestamp` INTEGER, `files` TEXT)")
            db.execSQL("CREATE TABLE `TimelineFilter`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `macA` TEXT)")
            db.execSQL("CREATE TABLE `SessionInfo`(`macA` TEXT)")
            db.execSQL("INSERT INTO `TelbeVia`(`macA`,`name`,`model`,`fritz_os_version`,`box_uri`,`app_display_name`,`soapCredentials`,`bssid_list`) VALUES (?,?,?,?,?,?,?,?)",
                arrayOf("AABBCCDDEE05", "Old box", "7590", "7.57", "https://192.168.178.1:443", "", "AABBCCDDEE05", "00:11:22:33:44:55"))
            // Username and password are stored already encrypted with CipherManager, because the
            // model layer decrypts them on reading. The MAC in mMacA matches the box's
            // soapCredentials column, which links the two rows.
            db.execSQL("INSERT INTO `SoapCredentials`(`mMacA`,`host`,`username`,`password`,`port`) VALUES (?,?,?,?,?)",
                arrayOf("AABBCCDDEE05", "192.168.178.1", CipherManager.encrypt("admin"), CipherManager.encrypt("old-secret"), 443))
            db.execSQL("INSERT INTO `NasUploadEvent`(`upload_folder`,`maca`,`timestamp`,`files`) VALUES ('/Music','AABBCCDDEE05',1000,'x.mp3')")
            // Sets SQLite's user_version, the number the opener compares with the current version
            // to choose which migrations run.
            db.version = 41
        }
    }

    private fun columnsOf(db: SQLiteDatabase, table: String): Set<String> =
        db.rawQuery("PRAGMA table_info(`$table`)", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(1) else null }.toSet()
        }

    private fun tables(db: SQLiteDatabase): Set<String> =
        db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toSet()
        }

    @Test
    fun olderDatabaseIsMigratedToTheCurrentVersionWhenTheAppOpensIt() {
        writeVersion41Database()

        DatabaseManager.init(context)
        // This first read opens the database and so migrates it, which is why the file is
        // inspected only after this call.
        val box = TelbeViaDao().getByMacA("AABBCCDDEE05")!!

        val db = context.openOrCreateDatabase(AppDatabase_Database.NAME + ".db", 0, null)
        assertEquals(AppDatabase_Database.VERSION, db.version)
        assertTrue(columnsOf(db, "TelbeVia").containsAll(listOf("isMeshProduct", "origin_model_name", "udn",
            "is_dslite", "api_description_cache", "wan_link_type", "wan_active_provider", "vpnCredentials",
            "is_friendly_name_supported")))
        // The migrations dropped the old tables and added VpnCredentials.
        assertFalse(tables(db).contains("TimelineFilter"))
        assertFalse(tables(db).contains("SessionInfo"))
        assertTrue(tables(db).contains("VpnCredentials"))
        db.close()

        // the stored box, its credentials and uploads are read as before
        assertEquals("Old box", box.name)
        assertEquals("7.57", box.firmwareVersion)
        assertEquals("admin", box.soapCredentials!!.username)
        // The upload row kept its folder, which NasUploadRepository exposes as fileName.
        assertEquals(listOf("/Music"), NasUploadRepository.getNasUploadEvents("AABBCCDDEE05").map { it.fileName })

        // and the box is written with the current columns
        box.setUdn("uuid:75802409-bccb-40e7-8e6c")
        // udn is one of the columns added after version 41. Writing it, reopening and then finding
        // the box by it shows that the migrated table stores and queries the new column.
        TelbeViaDao().updateTelbeVia(box)
        DatabaseManager.init(context)
        assertEquals("uuid:75802409-bccb-40e7-8e6c", TelbeViaDao().getByUdn("uuid:75802409-bccb-40e7-8e6c")!!.getUdn())
    }
}
