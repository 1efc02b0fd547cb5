/*
 * Keeps one instance each of nine DAO classes, built on first use through Kotlin lazy delegates
 * and exposed as read-only properties, plus a nullable Context that setContext replaces. Each
 * property getter reads its Lazy, which runs the matching private create function once and then
 * returns the same instance on every later read. Property names do not follow the DAO types
 * (callDao yields a TamDao, boxDao a WifiAdapterDao), so go by the declared type. DatabaseManager
 * passes this object's class to DbFlow's DatabaseConfig and later stores the object itself as
 * appDatabase.
 */
package app.database

import android.content.Context
import app.dialog2.Defaults
import de.zalriza.android.one.database.dao.CallForwardingDao
import de.zalriza.android.one.database.dao.DectDeviceDao
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.dao.NetworkDeviceDao
import de.zalriza.android.one.database.dao.NetworkDeviceInterfaceDao
import de.zalriza.android.one.database.dao.NetworkLinkDao
import de.zalriza.android.one.database.dao.PhoneNumberDao
import de.zalriza.android.one.database.dao.TamDao
import de.zalriza.android.one.database.dao.WifiAdapterDao

/**
 * Being a Kotlin object, there is one instance per process, and its class is also the key under
 * which FlowManager.getDatabase finds the database.
 */
object AppDatabase : Defaults() {

    /**
     * Null until setContext runs, and set back to null by DatabaseManager.reset.
     */
    private var appContext: Context? = null


    /**
     * Kotlin's default lazy mode is synchronized, so concurrent first reads of one property still
     * call its create function only once and share the result.
     */
    private val settingsDaoLazy = lazy { createSettingsDao() }
    private val deviceDaoLazy = lazy { createDeviceDao() }
    private val networkDaoLazy = lazy { createNetworkDao() }
    private val eventDaoLazy = lazy { createEventDao() }
    private val messageDaoLazy = lazy { createMessageDao() }
    private val callDaoLazy = lazy { createCallDao() }
    private val mediaDaoLazy = lazy { createMediaDao() }
    private val boxDaoLazy = lazy { createBoxDao() }
    private val cacheDaoLazy = lazy { createCacheDao() }

    /**
     * Builds a new TamDao on each call, but the lazy wrapper calls it at most once.
     */
    private fun createCallDao(): TamDao {
        return TamDao()
    }

    private fun createBoxDao(): WifiAdapterDao {
        return WifiAdapterDao()
    }

    private fun createMessageDao(): CallForwardingDao {
        return CallForwardingDao()
    }

    private fun createEventDao(): DectDeviceDao {
        return DectDeviceDao()
    }


    private fun createCacheDao(): TelbeViaDao {
        return TelbeViaDao()
    }

    private fun createSettingsDao(): NetworkDeviceDao {
        return NetworkDeviceDao()
    }

    private fun createDeviceDao(): NetworkDeviceInterfaceDao {
        return NetworkDeviceInterfaceDao()
    }

    private fun createNetworkDao(): NetworkLinkDao {
        return NetworkLinkDao()
    }

    private fun createMediaDao(): PhoneNumberDao {
        return PhoneNumberDao()
    }
    /**
     * The first read of any of these properties pays for building its DAO; later reads return the
     * cached instance.
     */
    val messageDao: CallForwardingDao
        get() = messageDaoLazy.value
    val eventDao: DectDeviceDao
        get() = eventDaoLazy.value
    val cacheDao: TelbeViaDao
        get() = cacheDaoLazy.value
    val settingsDao: NetworkDeviceDao
        get() = settingsDaoLazy.value
    val deviceDao: NetworkDeviceInterfaceDao
        get() = deviceDaoLazy.value
    val networkDao: NetworkLinkDao
        get() = networkDaoLazy.value
    val mediaDao: PhoneNumberDao
        get() = mediaDaoLazy.value
    val callDao: TamDao
        get() = callDaoLazy.value
    val boxDao: WifiAdapterDao
        get() = boxDaoLazy.value
    /**
     * Sollte aufgerufen werden, bevor [DatabaseManager] initialisiert wird.
     *
     * @param context Ein Kontext wird benötigt um die Datenbank anlegen zu können.
     */
    fun setContext(context: Context?) {
        // Accepts null, which DatabaseManager.reset passes. DatabaseManager.init sets the context
        // before FlowManager.init builds the database.
        appContext = context
    }
}
