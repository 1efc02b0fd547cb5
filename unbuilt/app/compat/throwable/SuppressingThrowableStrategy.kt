package app.compat.throwable

import android.os.Build
import platform.ThrowableStrategy

internal open class SuppressingThrowableStrategy : ThrowableStrategy() {
	/**
	 * @return `true` if current SDK version is at least `version` or SDK
	 *         version is unknown
	 */
	private fun isSdkAtLeast(version: Int): Boolean {
		// An unknown version (not on Android, or not above 0) counts as new enough, so
		// addSuppressed is used.
		val actualVersion: Int = SdkVersionHolder.SDK_VERSION ?: return true
		return actualVersion >= version
	}

	override fun suppress(cause: Throwable, exception: Throwable) {
		// Throwable.addSuppressed and getSuppressed exist on Android only from KitKat (API 19).
		if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
			cause.addSuppressed(exception)
			return
		}
		super.suppress(cause, exception)
	}

	override fun collectSuppressed(exception: Throwable): List<Throwable>? {
		if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
			return exception.suppressed.asList()
		}
		return super.collectSuppressed(exception)
	}

	private object SdkVersionHolder {
		/**
		 * Captures `android.os.Build.VERSION.SDK_INT` value if on an Android system.
		 *
		 * `null` if not on an Android system.
		 */
		val SDK_VERSION: Int?

		init {
			var sdkVersion: Int? = null
			try {
				// Reflection avoids linking to android.os.Build. Any Throwable here, such as a
				// missing class, leaves the version null.
				val sdkVersionClass = Class.forName("android.os.Build\$VERSION")
				val sdkIntField = sdkVersionClass.getField("SDK_INT")
				sdkVersion = sdkIntField.get(null) as? Int

				// Ignore versions < 1
				sdkVersion = sdkVersion?.takeIf { it > 0 }
			} catch (ignore: Throwable) {
				// not on an Android system
			}

			SDK_VERSION = sdkVersion
		}
	}

}
