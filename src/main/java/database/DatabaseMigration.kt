/*
 * Base for DBFlow alter-table migrations on a single model table. It adds an info log entry at the
 * start of each migration.
 */
package database

import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration
import com.raizlabs.android.dbflow.structure.Model
import de.zalriza.android.fundamentals.logger.Logger

abstract class DatabaseMigration<ModelClass : Model>(table: Class<ModelClass>) : AlterTableMigration<ModelClass>(table) {

    /**
     * Logs only after super.onPreMigrate() returns, naming the concrete migration subclass.
     */
    override fun onPreMigrate() {
        super.onPreMigrate()
        Logger.info("Database", "Executing Migration: ${javaClass.name}")
    }
}
