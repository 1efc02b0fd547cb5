package app.database

import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.RootCredentials
import de.zalriza.android.one.database.models.TelbeVia
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class MigrationRulesTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Before
    fun openDatabase() {
        AndroidKeyStoreStandIn.install()
        DatabaseManager.init(context)
    }

    @Test
    fun onlyTheMigrationsAfterTheStoredVersionRunAndExistingColumnsAreKept() {
        val box = TelbeVia(name = "Box", uriField = URI("https://box.home"))
        box.setMacA("AABBCCDDEE07")
        TelbeViaDao().saveTelbeVia(box) {}
        RootCredentials().apply { setMacA("AABBCCDDEE07"); password = "root" }.save()

        // A database of the current schema marked as version 72: the version 73 step clears the
        // root credentials, the column steps before it find their columns and change nothing.
        DatabaseManager.getDatabase().writableDatabase.execSQL("PRAGMA user_version = 72")
        DatabaseManager.init(context)
        assertNull(NetworkRepository.getRootCredentials("AABBCCDDEE07"))
        assertNotNull(TelbeViaDao().getByMacA("AABBCCDDEE07"))
        assertEquals(AppDatabase_Database.VERSION, DatabaseManager.getDatabase().writableDatabase.version)

        // opened again at the current version, nothing runs
        RootCredentials().apply { setMacA("AABBCCDDEE07"); password = "root" }.save()
        DatabaseManager.init(context)
        assertEquals("root", NetworkRepository.getRootCredentials("AABBCCDDEE07")!!.password)
    }

    @Test
    fun vpnCredentialsStoredForALaterBoxAreRememberedByTheVersion71Step() {
        // PreferenceHelper keeps the first context of the process; this test reads its own
        PreferenceHelper::class.java.getDeclaredField("context").apply { isAccessible = true }.set(PreferenceHelper, null)
        PreferenceHelper.initialize(context)
        val db = DatabaseManager.getDatabase().writableDatabase
        db.execSQL("INSERT INTO `VpnCredentials`(`mMacA`) VALUES ('AABBCCDDEE09')")
        db.execSQL("INSERT INTO `TelbeVia`(`macA`,`name`) VALUES ('AABBCCDDEE08','Without VPN')")
        db.execSQL("INSERT INTO `TelbeVia`(`macA`,`name`,`vpnCredentials`) VALUES ('AABBCCDDEE09','With VPN','AABBCCDDEE09')")

        db.execSQL("PRAGMA user_version = 70")
        DatabaseManager.init(context)
        // the database opens (and so migrates) when it is first used
        assertEquals(AppDatabase_Database.VERSION, DatabaseManager.getDatabase().writableDatabase.version)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("vpn_usage_before_removal", false))
    }
}
