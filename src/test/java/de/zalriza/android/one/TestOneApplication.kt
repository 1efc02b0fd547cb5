package de.zalriza.android.one

import android.content.pm.ProviderInfo
import android.provider.Settings
import androidx.startup.InitializationProvider
import com.google.firebase.provider.FirebaseInitProvider

/**
 * The app class under Robolectric (which picks "Test" + the manifest's application class): as on a
 * device, the manifest's content providers start before the application's onCreate -- the
 * libraries' start (androidx.startup: WorkManager, the process lifecycle) and the messaging
 * library's -- and then the real OneApplication starts the app. Robolectric starts no provider by
 * itself.
 */
class TestOneApplication : OneApplication() {

    override fun onCreate() {
        // a device names the app's process after its package; here it came unnamed, and WorkManager
        // then took this for a secondary process and ran no work
        applicationInfo.processName = applicationInfo.processName ?: packageName
        // animations off, as on a test phone: an endless animation (the home header's Lottie)
        // would otherwise keep the host's main looper busy for ever
        Settings.Global.putFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        InitializationProvider().attachInfo(this, ProviderInfo().apply { authority = "$packageName.androidx-startup" })
        FirebaseInitProvider().attachInfo(this, ProviderInfo().apply { authority = "$packageName.firebaseinitprovider" })
        super.onCreate()
    }
}
