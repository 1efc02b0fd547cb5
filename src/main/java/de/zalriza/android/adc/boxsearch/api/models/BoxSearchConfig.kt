/*
 * Carries the settings of one box search run and passes them between Android components as a
 * Parcelable. writeToParcel and the creator handle the fields in the same fixed order, with
 * booleans as 0 or 1 ints and the context enum by name, so both must change together. The two
 * remember-password flags are derived once from constructor values.
 */
package de.zalriza.android.adc.boxsearch.api.models

import android.os.Parcel
import android.os.Parcelable
import de.zalriza.android.adc.boxutils.models.BoxInfo

/**
 * This data class holds the most important search parameters.
 *
 * @property boxSearchContext Explains the context of the setup flow
 *
 */
data class BoxSearchConfig(
    val appName: String,
    val fallbackAppName: String = "",
    val requiredFritzOsVersion: String = "",
    var hiddenBoxes: Set<BoxInfo> = setOf(),
    var boxSearchContext: BoxSearchContext = BoxSearchContext.APP_SETUP,
    var isPelriRioSupportedByApp: Boolean = false,
    private val allowRememberPassword: Boolean = false,
    private val rememberPasswordChecked: Boolean = false,
    val isAutoLoginEnabled: Boolean = false,
    var showProgress: Boolean = false,
    var handleSearchResultAutomatically: Boolean = true,
    val isConnectedToWifi: Boolean = false,
    var showSetUpTypeSelection: Boolean = false
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BoxSearchConfig> =
            BoxSearchConfigCreator()

    }

    /**
     * Available when the app allows remembering or auto-login is on; for example, allow=false with
     * autoLogin=true gives true.
     */
    val isRememberPasswordAvailable: Boolean = allowRememberPassword || isAutoLoginEnabled
    /**
     * && binds tighter than ||, so auto-login alone forces remembering; otherwise allow and
     * checked must both be true (allow=true, checked=false, autoLogin=false gives false).
     */
    val shouldRememberPassword: Boolean = isAutoLoginEnabled || allowRememberPassword && rememberPasswordChecked

    class BoxSearchConfigCreator : Parcelable.Creator<BoxSearchConfig> {
        /**
         * The suppression covers casting the read set to Set<BoxInfo>, since readParcelable
         * returns nullable entries.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel) = BoxSearchConfig(
            appName = source.readString()!!,
            fallbackAppName = source.readString()!!,
            requiredFritzOsVersion = source.readString()!!,
            hiddenBoxes = (0 until source.readInt())
                .map {
                    // Reads as many BoxInfo entries as the count written just before them, using
                    // this class's loader to resolve the type.
                    source.readParcelable<BoxInfo>(BoxSearchConfig::class.java.classLoader)
                }
                .toSet() as Set<BoxInfo>,
            boxSearchContext = BoxSearchContext.valueOf(source.readString()!!),
            isPelriRioSupportedByApp = source.readInt() != 0,
            allowRememberPassword = source.readInt() != 0,
            rememberPasswordChecked = source.readInt() != 0,
            isAutoLoginEnabled = source.readInt() != 0,
            showProgress = source.readInt() != 0,
            handleSearchResultAutomatically = source.readInt() != 0,
            isConnectedToWifi = source.readInt() != 0,
            showSetUpTypeSelection = source.readInt() != 0
        )
        override fun newArray(size: Int) = arrayOfNulls<BoxSearchConfig>(size)
    }

    fun hasFallbackAppName(): Boolean {
        // An empty string, the default, means no fallback name was given.
        return fallbackAppName.isNotEmpty()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appName)
        dest.writeString(fallbackAppName)
        dest.writeString(requiredFritzOsVersion)
        // The count is written before the entries so the creator knows how many to read.
        dest.writeInt(hiddenBoxes.size)
        hiddenBoxes.forEach { dest.writeParcelable(it, flags) }
        // Written by name; valueOf on read throws if the name is no longer a constant.
        dest.writeString(boxSearchContext.name)
        dest.writeInt(if (isPelriRioSupportedByApp) 1 else 0)
        dest.writeInt(if (allowRememberPassword) 1 else 0)
        dest.writeInt(if (rememberPasswordChecked) 1 else 0)
        dest.writeInt(if (isAutoLoginEnabled) 1 else 0)
        dest.writeInt(if (showProgress) 1 else 0)
        dest.writeInt(if (handleSearchResultAutomatically) 1 else 0)
        dest.writeInt(if (isConnectedToWifi) 1 else 0)
        dest.writeInt(if (showSetUpTypeSelection) 1 else 0)
    }

    enum class BoxSearchContext {
        APP_SETUP,
        FEATURE_SETUP,
        INITIAL_BOX_SETUP
    }

}
