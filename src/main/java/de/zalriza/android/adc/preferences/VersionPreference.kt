/*
 * Builds this preference's summary once, at construction, from the installed package's version
 * name and two app strings, joined as three lines.
 */
package de.zalriza.android.adc.preferences

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import androidx.preference.Preference
import res.AppStringIds

class VersionPreference(context: Context, attrs: AttributeSet?) :
        Preference(context, attrs)
{
	init
	{
		loadVersionInfo(context)
	}

	//
	// Page version info builder.
	//
	private fun loadVersionInfo(context: Context)
	{
		// If the package lookup throws NameNotFoundException, the version name becomes an empty
		// string, which is still formatted into the version text.
		val versionName = try {
			val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
			packageInfo.versionName
		}
		catch (ex: PackageManager.NameNotFoundException) {
			""
		}
		val license = this.context.getString(AppStringIds.license)
		val devices = this.context.getString(AppStringIds.devices)
		val versionInfoFmtStr = this.context.getString(AppStringIds.versionInfo, versionName)
		setSummary("""
            $versionInfoFmtStr
            $license
            $devices
            """.trimIndent())
	}
}
