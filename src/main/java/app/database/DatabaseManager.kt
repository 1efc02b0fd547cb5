package app.database

import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.OpenHelper
import android.content.Context
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import de.zalriza.android.fundamentals.logger.Logger
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier

/**
 * Verwaltet die Datenbank.
 */
object DatabaseManager {
    /**
     * Set only in init; reading it earlier throws UninitializedPropertyAccessException. reset does
     * not clear it, so the old definition stays reachable.
     */
    @Volatile
    private lateinit var database: DatabaseDefinition

    /**
     * Über diese Variable kann auf die DB zugegriffen werden.
     */
    @Volatile
    private lateinit var appDatabase: AppDatabase

    private fun createListener(): DatabaseHelperListener {
        return LoggingDatabaseListener()
    }

    /**
     * Makes DbFlow open AppDatabase through AppOpenHelper and hands on the listener from the
     * config.
     */
    private class OpenHelperFactory : DatabaseConfig.OpenHelperCreator {
        override fun createHelper(
            databaseDefinition: DatabaseDefinition,
            helperListener: DatabaseHelperListener
        ): OpenHelper {
            return AppOpenHelper(databaseDefinition, helperListener)
        }
    }

    private fun createDatabaseConfig(): DatabaseConfig {
        return DatabaseConfig.Builder(AppDatabase::class.java)
            .helperListener(createListener())
            .openHelper(OpenHelperFactory())
            .modelNotifier(DirectModelNotifier.get())
            .build()
    }

    /**
     * Setzt den Kontext der AppDatabase zurück und setzt DbFlow zurück.
     */
    fun reset() {
        // The context is cleared before FlowManager.reset runs. appDatabase and database keep their
        // values until init assigns them again.
        AppDatabase.setContext(null)
        FlowManager.reset()
    }

    /**
     * @return Das Objekt der AppDatabase. Wirft, wenn [init] noch nicht aufgerufen wurde.
     */
    fun getAppDatabase(): AppDatabase {
        return appDatabase
    }


    fun getDatabase(): DatabaseDefinition {
        return database
    }


    /**
     * Initialisiert die DB. Muss einmal aufgerufen werden.
     *
     * @param context Kontext, mit dem die DB geöffnet wird.
     */
    fun init(context: Context) {
        // Setze den Context, bevor DbFlow initialisiert wird.
        AppDatabase.setContext(context)

        // Initialisiere DbFlow, dort wird die DatabaseDefinition angelegt.
        FlowManager.init(
            FlowConfig.Builder(context)
                .addDatabaseConfig(createDatabaseConfig())
                .build()
        )

        // Assigned only after FlowManager.init returns. If setup throws, both fields stay
        // uninitialized and both getters throw.
        appDatabase = AppDatabase
        database = FlowManager.getDatabase(AppDatabase::class.java)
    }

    /**
     * Only logs create, upgrade, open and downgrade. It changes no schema or data.
     */
    private class LoggingDatabaseListener : DatabaseHelperListener {

        override fun onCreate(database: DatabaseWrapper) {
            Logger.debug("Database", "Creating Database")
        }

        override fun onUpgrade(database: DatabaseWrapper, oldVersion: Int, newVersion: Int) {
            Logger.debug("Database", "Upgrading Database from $oldVersion to $newVersion")
        }

        override fun onOpen(database: DatabaseWrapper) {
            Logger.debug("Database", "Opening Database")
        }

        override fun onDowngrade(databaseWrapper: DatabaseWrapper, oldVersion: Int, newVersion: Int) {
            Logger.debug("Database", "Downgrading Database from $oldVersion to $newVersion")
        }
    }
}
