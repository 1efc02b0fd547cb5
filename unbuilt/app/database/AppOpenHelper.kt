package app.database

import I7.DatabaseHelperListener
import I7.k_2
import com.raizlabs.android.dbflow.config.DatabaseDefinition

/**
 * OpenHelper der App-Datenbank, wird bei der Registrierung der DatabaseDefinition angegeben.
 */
class AppOpenHelper(databaseDefinition: DatabaseDefinition, listener: DatabaseHelperListener)
    : k_2(databaseDefinition, listener) {
}
