package app.database

import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper
import com.raizlabs.android.dbflow.config.DatabaseDefinition

/**
 * OpenHelper der App-Datenbank, wird bei der Registrierung der DatabaseDefinition angegeben.
 */
class AppOpenHelper(databaseDefinition: DatabaseDefinition, listener: DatabaseHelperListener)
    : FlowSQLiteOpenHelper(databaseDefinition, listener) {
}
