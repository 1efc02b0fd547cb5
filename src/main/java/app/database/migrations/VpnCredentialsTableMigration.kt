/*
 * The TelbeVia scan runs first. Any exception it raises is logged and swallowed, so a database
 * without that column still gets the VpnCredentials table created from the model adapter's
 * creation query. The cursor is closed on every path.
 */
package app.database.migrations

import android.database.CursorWrapper
import com.raizlabs.android.dbflow.config.FlowManager
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.database.models.VpnCredentials
import com.raizlabs.android.dbflow.sql.migration.BaseMigration as DatabaseMigration
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

/**
 * Creates the VpnCredentials table and remembers whether a TelbeVia had VPN credentials stored.
 */
class VpnCredentialsTableMigration : DatabaseMigration() {
    override fun migrate(databaseWrapper: DatabaseWrapper) {
        var cursor: CursorWrapper? = null

        try {
            cursor = databaseWrapper.rawQuery("SELECT vpnCredentials FROM TelbeVia", null)
            while (cursor.moveToNext()) {
                // Only true is ever written, once for each non-null row. If no row holds a value,
                // the preference is left untouched.
                if (cursor.getString(0) != null) {
                    PreferenceHelper.setVpnUsageBeforeRemoval(true)
                }
            }
        } catch (ex:Exception){
            // Reaching this handler ends the scan early but does not skip the table creation
            // below.
            Logger.warn("V71ReintroduceVpnCredentialsIfNecessary", "column vpnCredentials not found in TelbeVia table, proceed to create ist", ex)
        } finally {
            cursor?.close()
        }

        // The creation statement comes from the DBFlow model adapter, so the new table follows the
        // current VpnCredentials model definition.
        val adapter = FlowManager.getModelAdapter(VpnCredentials::class.java)
        databaseWrapper.execSQL(adapter.creationQuery)
    }
}
