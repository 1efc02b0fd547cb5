/*
 * Singleton that supplies the app name, build number, configuration, version, debuggable flag and
 * associated devices to the logging base class. init must run first because it fills the backing
 * fields from the given context. The getters read those fields through lazies, so a getter called
 * before init throws for an uninitialized lateinit property.
 */
package de.zalriza.android.one.utils

import android.content.Context
import android.content.res.Configuration
import de.zalriza.android.fundamentals.logger.AppInfoProvider
import debug.DebugUtils
import java.lang.ref.WeakReference

object AppInfo : AppInfoProvider() {

    private const val VERSION = "2.26.2"

    private var deviceMetaDataProvider : DeviceMetaDataProvider? = null

    private lateinit var _appName: String
    private lateinit var _buildNumber: String
    private lateinit var _configuration: Configuration
    /**
     * Held weakly, so isDebuggable may receive null once the context has been collected.
     */
    private var contextRef :  WeakReference<Context>? = null

    // values are read once and cached after the first access
    private val appNameLazy = lazy { _appName }
    private val buildNumberLazy = lazy { _buildNumber }
    private val configurationLazy = lazy { _configuration }


    @JvmStatic
    fun init(
        context: Context,
        deviceMetaDataProvider: DeviceMetaDataProvider? = null
    ): AppInfo {
        _appName = context.getString(R.string.app_name)
        _buildNumber = DeviceHelper.getBuildTimestamp(context).toString()
        _configuration = context.resources.configuration
        contextRef = WeakReference(context)
        // With the default null there is no provider, and getAssociatedDevices then returns an
        // empty list.
        setDeviceMetaDataProvider(deviceMetaDataProvider)
        return this
    }

    override fun getAppName(): String = appNameLazy.value

    override fun getBuildNumber(): String = buildNumberLazy.value

    override fun getConfiguration(): Configuration = configurationLazy.value

    override fun isDebuggable(): Boolean = DebugUtils.isDebuggable(contextRef?.get())

    override fun getAssociatedDevices(): Collection<AppInfoProvider.AssociatedDevice> =
        deviceMetaDataProvider?.getAllAssociatedDevices() ?: emptyList()

    override fun getVersion(): String = VERSION

    /**
     * Can replace the provider after init, and the next getAssociatedDevices call uses the new
     * one.
     */
    fun setDeviceMetaDataProvider(deviceMetaDataProvider: DeviceMetaDataProvider?) {
        this.deviceMetaDataProvider = deviceMetaDataProvider
    }
}
