package database

import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.structure.Model

/**
 * A [DatabaseMigration] whose subclass names its new columns in [defineColumns]. They are defined
 * before each run, and each is added only when the table does not have it yet.
 */
abstract class ModelColumnMigration<ModelClass : Model>(table: Class<ModelClass>) :
    DatabaseMigration<ModelClass>(table) {

    open fun defineColumns() {
    }

    fun addColumnWithConstraint(columnType: SQLiteType, columnName: String, referenceClause: String) {
        addForeignKeyColumn(columnType, columnName, referenceClause)
    }

    override fun onPreMigrate() {
        super.onPreMigrate()
        defineColumns()
    }
}
