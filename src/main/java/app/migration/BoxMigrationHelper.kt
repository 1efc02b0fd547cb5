/*
 * Moves locally stored data from one box to another by rewriting MAC columns in a single
 * asynchronous database transaction. migrate queues the transaction on AppDatabase.
 * migrateDatabase first walks databaseUpdateModels, issuing one UPDATE per listed table and column
 * that replaces the source MAC with the target MAC, then empties every table in dropModels
 * outright. The caller learns the outcome only through the MigrationListener passed to migrate, as
 * either onSuccess or onError. The object keeps no state between calls beyond the two fixed lists.
 */
package app.migration

import app.database.AppDatabase
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.property.Property
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.database.models.BoxMessage
import de.zalriza.android.one.database.models.BoxMessage_Table
import de.zalriza.android.one.database.models.Call
import de.zalriza.android.one.database.models.Call_Table
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.database.models.CertificateFingerprint_Table
import de.zalriza.android.one.database.models.CloudMessage
import de.zalriza.android.one.database.models.CloudMessage_Table
import de.zalriza.android.one.database.models.DectDevice
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.database.models.TelbeViaUpdateInfo
import de.zalriza.android.one.database.models.TelbeVia_Table
import de.zalriza.android.one.database.models.HomeNetworkNewDeviceEvent
import de.zalriza.android.one.database.models.HomeNetworkNewDeviceEvent_Table
import de.zalriza.android.one.database.models.NASCredentials
import de.zalriza.android.one.database.models.NASCredentials_Table
import de.zalriza.android.one.database.models.NasUploadEvent
import de.zalriza.android.one.database.models.NasUploadEvent_Table
import de.zalriza.android.one.database.models.NetworkDevice
import de.zalriza.android.one.database.models.NetworkDeviceInterface
import de.zalriza.android.one.database.models.NetworkLink
import de.zalriza.android.one.database.models.PhoneNumber
import de.zalriza.android.one.database.models.PhoneNumber_Table
import de.zalriza.android.one.database.models.RemoteAccess
import de.zalriza.android.one.database.models.RootCredentials
import de.zalriza.android.one.database.models.RootCredentials_Table
import de.zalriza.android.one.database.models.SmartHomeDevice
import de.zalriza.android.one.database.models.SmartHomeEvent
import de.zalriza.android.one.database.models.SmartHomeEvent_Table
import de.zalriza.android.one.database.models.SmartHomeGroup
import de.zalriza.android.one.database.models.SmartHomeTemplate
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.SoapCredentials_Table
import de.zalriza.android.one.database.models.StorageInfo
import de.zalriza.android.one.database.models.StorageInfo_Table
import de.zalriza.android.one.database.models.Tam
import de.zalriza.android.one.database.models.Tam_Table
import de.zalriza.android.one.database.models.VpnCredentials
import de.zalriza.android.one.database.models.VpnCredentials_Table

object BoxMigrationHelper {

    /**
     * Receives the result of one migrate call; onError gets the throwable raised inside the
     * transaction.
     */
    interface MigrationListener {
        fun onSuccess()
        fun onError(error: Throwable)
    }

    /**
     * Pairs a model class with one of its string columns; several entries may share a class when
     * that table stores MACs in more than one column.
     */
    private data class DatabaseUpdateModel(val databaseModel: Class<out Any>, val rowName: Property<String>)


    /**
     * Every column listed here is rewritten from the source MAC to the target MAC. A table keyed
     * by box MAC that is left out stays attached to the source box. TelbeVia appears several times
     * because several of its columns hold MACs.
     */
    private val databaseUpdateModels = listOf(
        // TelbeVia
        DatabaseUpdateModel(TelbeVia::class.java, TelbeVia_Table.macAProperty),
        DatabaseUpdateModel(TelbeVia::class.java, TelbeVia_Table.nasCredentialsProperty),
        DatabaseUpdateModel(TelbeVia::class.java, TelbeVia_Table.soapCredentialsProperty),
        DatabaseUpdateModel(TelbeVia::class.java, TelbeVia_Table.vpnCredentialsProperty),
        DatabaseUpdateModel(TelbeVia::class.java, TelbeVia_Table.storageInfoProperty),
        DatabaseUpdateModel(TelbeVia::class.java, TelbeVia_Table.certificateFingerprintProperty),

        // BoxMessage
        DatabaseUpdateModel(BoxMessage::class.java, BoxMessage_Table.macAColumn),

        // Call
        DatabaseUpdateModel(Call::class.java, Call_Table.macAColumn),

        // CloudMessage
        DatabaseUpdateModel(CloudMessage::class.java, CloudMessage_Table.macAColumn),

        // CertificateFingerprint
        DatabaseUpdateModel(CertificateFingerprint::class.java, CertificateFingerprint_Table.macaColumn),

        // HomeNetworkNewDeviceEvent
        DatabaseUpdateModel(HomeNetworkNewDeviceEvent::class.java, HomeNetworkNewDeviceEvent_Table.macAProperty),

        // NASCredentials
        DatabaseUpdateModel(NASCredentials::class.java, NASCredentials_Table.macAProperty),

        // NasUploadEvents
        DatabaseUpdateModel(NasUploadEvent::class.java, NasUploadEvent_Table.macaColumn),

        // PhoneNumer
        DatabaseUpdateModel(PhoneNumber::class.java, PhoneNumber_Table.maca),

        // RootCredentials
        DatabaseUpdateModel(RootCredentials::class.java, RootCredentials_Table.macAddress),

        // SmartHomeEvent
        DatabaseUpdateModel(SmartHomeEvent::class.java, SmartHomeEvent_Table.MACA),

        // SoapCredentials
        DatabaseUpdateModel(SoapCredentials::class.java, SoapCredentials_Table.macAColumn),

        // StoargeInfo
        DatabaseUpdateModel(StorageInfo::class.java, StorageInfo_Table.macAColumn),

        // Tam
        DatabaseUpdateModel(Tam::class.java, Tam_Table.macAColumn),

        // VPNCredentials
        DatabaseUpdateModel(VpnCredentials::class.java, VpnCredentials_Table.macAddressProperty)
    )

    /**
     * Tables cleared completely, with no WHERE clause, so rows belonging to every box are deleted,
     * not only those of the source box.
     */
    private val dropModels = listOf(
        // TelbeViaUpdateInfo
        TelbeViaUpdateInfo::class.java,

        // NetworkDevice
        NetworkDevice::class.java,
        NetworkDeviceInterface::class.java,
        DectDevice::class.java,
        NetworkLink::class.java,

        // RemoteAccess
        RemoteAccess::class.java,

        // SmartHomeDevice
        SmartHomeDevice::class.java,

        // SmartHomeGroup
        SmartHomeGroup::class.java,

        // SmartHomeTemplate
        SmartHomeTemplate::class.java
    )


    /**
     * Returns as soon as the transaction is queued; the listener callbacks arrive later. Rows are
     * matched by equality against sourceBoxMacA exactly as passed.
     */
    fun migrate(sourceBoxMacA: String, targetBoxMacA: String, boxMigrationListener: MigrationListener) {
        // DBFlow wraps migrateDatabase in one database transaction, so an exception from any
        // statement reaches the error callback and none of the updates or deletes are kept.
        FlowManager.getDatabase(AppDatabase::class.java)
            .beginTransactionAsync { databaseWrapper -> migrateDatabase(targetBoxMacA, sourceBoxMacA, databaseWrapper) }
            .error { transaction, error -> onMigrationError(boxMigrationListener, transaction, error) }
            .success { onMigrationSuccess(boxMigrationListener, it) }
            .build()
            .execute()

    }

    /**
     * Parameter order is target then source, the reverse of migrate; the call in migrate passes
     * them in this matching order, so swapping either side would move data the wrong way.
     */
    private fun migrateDatabase(targetBoxId: String, sourceBoxId: String, databaseWrapper: DatabaseWrapper) {
        databaseUpdateModels.forEach { databaseModelUpdateItem ->
            val databaseModel = databaseModelUpdateItem.databaseModel
            // rowName is both the assignment target in set and the filter in where, so each entry
            // reads and changes only that one column.
            val rowName = databaseModelUpdateItem.rowName
            Logger.d(
                "BoxMigrationDatabaseHelper",
                "run runBoxMigrationFor databaseModelUpdateList for databaseModel: $databaseModel and rowName: $rowName"
            )
            // Example: a Call row whose macA is "src" becomes "dst". Rows holding any other value
            // are left alone, including rows that already hold "dst", so the target's existing
            // rows end up alongside the migrated ones. If source and target are equal, every
            // update changes nothing.
            SQLite.update(databaseModel)
                .set(rowName.eq(targetBoxId))
                .where(rowName.eq(sourceBoxId))
                .execute(databaseWrapper)
        }

        // Runs after all updates in the same transaction, so a failing delete also discards the
        // MAC rewrites.
        dropModels.forEach { databaseModel ->
            Logger.d(
                "BoxMigrationDatabaseHelper",
                "run runBoxMigrationFor databaseModelDropList for dropModel: $databaseModel"
            )
            // Uses the same databaseWrapper, so the delete joins the open transaction instead of
            // running on its own.
            SQLite.delete(databaseModel).execute(databaseWrapper)
        }
    }

    /**
     * Called by DBFlow once the transaction has committed.
     */
    private fun onMigrationSuccess(listener: MigrationListener, transaction: Transaction) {
        listener.onSuccess()
    }

    /**
     * Passes the throwable on unchanged. Nothing is retried, and the rolled-back transaction
     * leaves no partial changes to clean up.
     */
    private fun onMigrationError(listener: MigrationListener, transaction: Transaction, throwable: Throwable) {
        listener.onError(throwable)
    }

}
