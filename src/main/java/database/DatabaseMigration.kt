package database

import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration as a_2
import com.raizlabs.android.dbflow.structure.Model as e_2
import de.zalriza.android.fundamentals.logger.Logger

abstract class DatabaseMigration<ModelClass : e_2>(table: Class<ModelClass>) : a_2<ModelClass>(table) {

    /**
     * Logs only after super.onPreMigrate() returns, naming the concrete migration subclass.
     */
    override fun onPreMigrate() {
        super.onPreMigrate()
        Logger.info("Database", "Executing Migration: ${javaClass.name}")
    }
}
