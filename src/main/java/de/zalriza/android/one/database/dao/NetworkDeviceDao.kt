/*
 * Stores and queries the network devices of one box, keyed by the macAddressTelbeVia column,
 * through DBFlow. replaceDevicesForBox reads the stored rows first. Then, in one transaction, it
 * deletes them, fills gaps in the new devices from those old rows and saves the new list.
 * updateDevice and updateDevices write through the AppDatabase from FlowManager without taking the
 * lock the other methods use.
 */
package de.zalriza.android.one.database.dao

import com.raizlabs.android.dbflow.sql.language.OperatorGroup
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import app.database.AppDatabase
import app.database.DatabaseManager
import app.network4.MeshRole2
import com.raizlabs.android.dbflow.config.FlowManager
import de.zalriza.android.one.database.models.NetworkDevice
import de.zalriza.android.one.database.models.NetworkDevice_Table

class NetworkDeviceDao {
    /**
     * Every synchronized block in this class locks on this handle, so reads and the replace path
     * here do not interleave.
     */
    private val database = DatabaseManager.getDatabase()

    // Fills empty fields of each new device from the stored device with the same IPv6 address
    private fun mergeDeviceFields(
        allNewNetworkDevices: List<NetworkDevice>,
        allStoredNetworkDevices: List<NetworkDevice>
    ) {
        // Matching is by ipv6Address alone, and find takes the first match. Example: a new device
        // with serialNumber "" whose stored twin has "A1" leaves with "A1". With no match,
        // storedDevice is null and the fields fall back to "", UNKNOWN or null.
        allNewNetworkDevices.forEach { newDevice ->
            val storedDevice =
                allStoredNetworkDevices.find { it.ipv6Address == newDevice.ipv6Address }

            if (newDevice.serialNumber.isEmpty()) {
                newDevice.serialNumber = storedDevice?.serialNumber ?: ""
            }
            // UNKNOWN counts as empty, so a known stored role replaces it, while a stored UNKNOWN
            // changes nothing.
            if (newDevice.connectionType == MeshRole2.UNKNOWN) {
                newDevice.connectionType = storedDevice?.connectionType ?: MeshRole2.UNKNOWN
            }
            if (newDevice.isWakeOnLan == null) {
                newDevice.isInternetBlocked = storedDevice?.isWakeOnLan
            }
            if (newDevice.getMacAddress().isNullOrEmpty()) {
                newDevice.setModelName(storedDevice?.getMacAddress())
            }
            if (newDevice.ipv4Address.isEmpty()) {
                newDevice.ipv4Address = storedDevice?.ipv4Address ?: ""
            }
            if (newDevice.vendorName.isEmpty()) {
                newDevice.setVendorName(storedDevice?.vendorName)
            }
            if (newDevice.getDeviceManufacturer().isNullOrEmpty()) {
                newDevice.setDeviceManufacturer(storedDevice?.getDeviceManufacturer())
            }
        }
    }

    /**
     * Runs on externalDatabaseWrapper when one is passed, so a caller already inside a transaction
     * keeps the delete there. Otherwise it runs on the wrapper of the transaction that
     * deleteByMacAddress opened.
     */
    private fun deleteDeviceByMac(
        macAddressTelbeVia: String,
        externalDatabaseWrapper: DatabaseWrapper?,
        databaseWrapper: DatabaseWrapper
    ) {
        SQLite.delete()
            .from(NetworkDevice::class.java)
            .where(NetworkDevice_Table.macAddressTelbeVia.eq(macAddressTelbeVia))
            .execute(externalDatabaseWrapper ?: databaseWrapper)
    }

    /**
     * The delete comes before saveAll so that no device from an earlier list survives. The merge
     * relies on storedDevices, read by the caller before this transaction, because the rows are
     * gone by then. Re-entering synchronized(database) on the same thread does not block.
     */
    private fun replaceDevicesInTransaction(
        dao: NetworkDeviceDao,
        macAddressTelbeVia: String,
        newDevices: List<NetworkDevice>,
        storedDevices: List<NetworkDevice>,
        databaseWrapper: DatabaseWrapper
    ) {
        dao.deleteByMacAddress(macAddressTelbeVia, databaseWrapper)
        dao.mergeDeviceFields(newDevices, storedDevices)
        FlowManager.getModelAdapter(NetworkDevice::class.java).saveAll(newDevices, databaseWrapper)
    }

    /**
     * Uses update rather than the saveAll of the replace path, so it writes over a stored row.
     */
    private fun writeDevice(device: NetworkDevice, databaseWrapper: DatabaseWrapper) {
        FlowManager.getModelAdapter(NetworkDevice::class.java).update(device, databaseWrapper)
    }

    private fun writeDevices(devices: List<NetworkDevice>, databaseWrapper: DatabaseWrapper) {
        FlowManager.getModelAdapter(NetworkDevice::class.java).updateAll(devices, databaseWrapper)
    }

    fun deleteByMacAddress(macAddressTelbeVia: String, externalDatabaseWrapper: DatabaseWrapper? = null) =
        synchronized(database) { database.executeTransaction { deleteDeviceByMac(macAddressTelbeVia, externalDatabaseWrapper, it) } }

    /**
     * True when at least one active device has a model name starting with one of three prefixes.
     * The clause is active AND (prefix1 OR prefix2 OR prefix3), each matched by LIKE with a
     * trailing %.
     */
    fun hasFritzRepeaterDevices(): Boolean {
        val fritzRepeatersIsActive = OperatorGroup.clause()
            .and(
                NetworkDevice_Table.isActive.eq(true)
            )
            .and(
                OperatorGroup.clause()
                    .or(
                        NetworkDevice_Table.modelName.like(
                            "FRITZ!Repeater%"
                        )
                    )
                    .or(
                        NetworkDevice_Table.modelName.like(
                            "FRITZ!WLAN Repeater%"
                        )
                    )
                    .or(
                        NetworkDevice_Table.modelName.like(
                            "FRITZ!Powerline%"
                        )
                    )
            )

        return synchronized(database) {
            SQLite.selectCountOf().from(NetworkDevice::class.java)
                .where(fritzRepeatersIsActive)
                .count() > 0
        }
    }

    fun loadDevices(macAddressTelbeVia: String) = synchronized(database) {
        SQLite.select()
            .from(NetworkDevice::class.java)
            .where(NetworkDevice_Table.macAddressTelbeVia.eq(macAddressTelbeVia))
            .queryList()
    }

    /**
     * Returns at most one row whose ipAddress matches.
     */
    fun getDeviceByIp(ipAdress: String) = synchronized(database) {
        SQLite.select().from(NetworkDevice::class.java)
            .where(NetworkDevice_Table.ipAddress.eq(ipAdress))
            .querySingle()
    }

    /**
     * Every element must be a database NetworkDevice, because the list is cast unchecked and then
     * merged and saved as such.
     */
    fun replaceDevicesForBox(
        macAddressTelbeVia: String,
        networkDevices: List<de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice>,
    ) {
        networkDevices?:return

        // Read before the transaction, because the transaction deletes these rows before the merge
        // needs them.
        val allStoredNetworkDevices = loadDevices(macAddressTelbeVia)

        synchronized(database) {
            database.executeTransaction {
                replaceDevicesInTransaction(
                    dao = this@NetworkDeviceDao,
                    macAddressTelbeVia = macAddressTelbeVia,
                    newDevices = networkDevices as List<NetworkDevice>,
                    storedDevices = allStoredNetworkDevices,
                    databaseWrapper = it
                )
            }
        }
    }

    /**
     * A common-model instance that is not a database NetworkDevice is ignored without writing.
     */
    fun updateDevice(networkDevice: de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice) {
        val device = networkDevice as? NetworkDevice ?: return

        FlowManager.getDatabase(AppDatabase::class.java).executeTransaction { databaseWrapper ->
            writeDevice(device = device, databaseWrapper = databaseWrapper)
        }
    }

    /**
     * Each element must be a database NetworkDevice, since the cast on the list is unchecked;
     * updateAll writes them all in one transaction.
     */
    fun updateDevices(networkDevice: List<de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice>) {
        if (networkDevice == null) return

        FlowManager.getDatabase(AppDatabase::class.java).executeTransaction { databaseWrapper ->
            writeDevices(devices = networkDevice as List<NetworkDevice> , databaseWrapper = databaseWrapper)
        }
    }
}
