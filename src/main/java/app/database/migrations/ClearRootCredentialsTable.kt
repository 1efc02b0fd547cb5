/*
 * Migration that empties the RootCredentials table but keeps the table and its columns in place.
 */
package app.database.migrations

import de.zalriza.android.one.database.models.RootCredentials
import com.raizlabs.android.dbflow.sql.migration.BaseMigration as DatabaseMigration
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

class ClearRootCredentialsTable : DatabaseMigration() {
    override fun migrate(databaseWrapper: DatabaseWrapper) {
        // The table name is the model class's simple name, so renaming that class changes which
        // table this statement clears.
        databaseWrapper.execSQL("DELETE FROM ${RootCredentials::class.java.simpleName}")
    }
}
