package app.database

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction
import app.analytics.Analytics
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.config.FlowManager
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.one.database.models.RemoteAccess

/**
 * Kapselt DbFlow Mechanismen (ModelQueries).
 */
open class ModelStore {


    /**
     * database is read when ModelStore is first initialized, also through NetworkRepository.
     * DatabaseManager.init must have run before that, otherwise class initialization fails.
     */
    companion object ModelStoreCompanion {
        private val database: DatabaseDefinition = DatabaseManager.getDatabase()

        private fun deleteInTransaction(model: BaseModel, databaseWrapper: DatabaseWrapper) {
            model.delete(databaseWrapper)
        }

        private fun saveInTransaction(model: BaseModel, databaseWrapper: DatabaseWrapper) {
            model.save(databaseWrapper)
        }

        private fun insertInTransaction(model: BaseModel, databaseWrapper: DatabaseWrapper) {
            model.insert(databaseWrapper)
        }

        private fun updateInTransaction(model: BaseModel, databaseWrapper: DatabaseWrapper) {
            model.update(databaseWrapper)
        }

        /**
         * @param model Zu löschendes Objekt
         */
        fun delete(model: BaseModel) {
            // Writes lock on the DatabaseDefinition itself, which NetworkRepository also locks.
            // Writes from both are therefore serialized.
            synchronized(
                database
            ) { database.executeTransaction { databaseWrapper -> deleteInTransaction(model, databaseWrapper) } }
        }

        /**
         * Lädt alle Objekte eines bestimmten Types aus der DB.
         *
         * @return Eine Liste mit allen Objekten des gewünschten Types.
         */
        fun <T : BaseModel> loadAll(cls: Class<T>): List<T> {
            // Unlike the writes, this read takes no lock.
            return SQLite.select().from(cls).queryList()
        }

        /**
         * Versucht, ein Objekt zu speichern.
         *
         * @param model Zu speicherndes Objekt
         */
        fun save(model: BaseModel?) {
            if (model == null) return
            synchronized(
                database
            ) { database.executeTransaction { databaseWrapper -> saveInTransaction(model, databaseWrapper) } }
        }

        /**
         * Versucht, ein Objekt zu löschen.
         *
         * @param model Zu löschendes Objekt
         */
        fun deleteSafely(model: BaseModel?) {
            // null is ignored. Any Exception from delete is logged and swallowed, so the caller
            // cannot tell whether the row was removed.
            model?.let {
                try {
                    delete(it)
                } catch (e: Exception) {
                    Logger.error("DatabaseHelper", "try to delete BaseModel failed", e)
                }
            }
        }

        /**
         * Versucht, ein Objekt innerhalb einer bestehenden Transaction zu löschen.
         * Fehler werden geloggt und nicht weitergereicht.
         *
         * @param model           zu löschendes Objekt
         * @param databaseWrapper bestehende Transaction
         */
        fun deleteSafelyWithWrapper(model: BaseModel?, databaseWrapper: DatabaseWrapper) {
            // Runs on the caller's wrapper without taking the lock or calling database.executeTransaction. The
            // caller owns the surrounding transaction.
            model?.let {
                try {
                    it.delete(databaseWrapper)
                } catch (e: Exception) {
                    Logger.error("DatabaseHelper", "try to delete BaseModel failed", e)
                }
            }
        }

        /**
         * Fügt ein Objekt über eine Transaction in die Datenbank ein.
         *
         * @param model Einzufügendes Objekt
         * @param clz   Klasse des Objekts
         */
        fun <T : BaseModel> insert(model: T?, clz: Class<T>) {
            if (model == null) return
            synchronized(
                database
            ) {
                // The adapter comes from FlowManager.getModelAdapter(clz). T ties model and clz to the same
                // type.
                database.executeTransaction(
                    FastStoreModelTransaction.saveBuilder<T>(FlowManager.getModelAdapter<T>(clz))
                        .add(model)
                        .build()
                )
            }
        }


        /**
         * Fügt ein Objekt ein. Bei [RemoteAccess]-Objekten ohne passende Remote-IP wird vorher
         * eine Exception gemeldet, aber nicht geworfen.
         */
        fun insertWithValidation(model: BaseModel?) {
            if (model == null) return

            // These checks only report to the crash reporter, and the insert below runs in every
            // case. At most one fires, since they test isConfigured and its negation. Configured
            // with an empty ipv6Address reports the v6 case; unconfigured with an empty
            // ipv4Address reports the v4 case.
            if (model is RemoteAccess) {
                if (model.isConfigured && StringUtils.isNullOrEmpty(
                        model.ipv6Address
                    )
                ) {
                    val homenetv6Only = model.isConfigured
                    val remoteIpV6 = model.ipv6Address
                    val error = Exception(
                        "Storing RemoteAccess with empty host: " +
                                "isAccessibleFromRemoteV6Only: $homenetv6Only " +
                                "remoteIpV6: $remoteIpV6"
                    )
                    Analytics.Companion.getCrashReporter().report(error)

                }
                if (!model.isConfigured && StringUtils.isNullOrEmpty(
                        model.ipv4Address
                    )
                ) {
                    val homeNetV6only = !model.isConfigured
                    val remoteIpV4 = model.ipv4Address
                    val error = Exception(
                        "Storing RemoteAccess with empty host: " +
                                "isAccessibleFromRemoteV6Only.not(): $homeNetV6only " +
                                "remoteIpV4: $remoteIpV4"
                    )
                    Analytics.Companion.getCrashReporter().report(error)

                }
            }


            synchronized(
                database
            ) { database.executeTransaction { databaseWrapper -> insertInTransaction(model, databaseWrapper) } }
        }

        /**
         * null is ignored. An empty collection is still passed through addAll and database.executeTransaction.
         */
        fun <T : BaseModel> insertAll(models: Collection<T>?, clz: Class<T>) {
            if (models == null) return
            synchronized(
                database
            ) {
                database.executeTransaction(
                    FastStoreModelTransaction.saveBuilder<T>(FlowManager.getModelAdapter<T>(clz))
                        .addAll(models)
                        .build()
                )
            }
        }

        /**
         * Aktualisiert ein Objekt in der Datenbank.
         *
         * @param model Zu aktualisierendes Objekt
         */
        fun update(model: BaseModel?) {
            if (model == null) return
            synchronized(
                database
            ) { database.executeTransaction { databaseWrapper -> updateInTransaction(model, databaseWrapper) } }
        }
    }
}
