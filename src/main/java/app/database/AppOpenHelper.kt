package app.database

import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper as k_2
import com.raizlabs.android.dbflow.config.DatabaseDefinition

/**
 * OpenHelper der App-Datenbank, wird bei der Registrierung der DatabaseDefinition angegeben.
 */
class AppOpenHelper(databaseDefinition: DatabaseDefinition, listener: DatabaseHelperListener)
    : k_2(databaseDefinition, listener) {
}
