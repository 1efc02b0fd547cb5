package de.zalriza.android.one

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ProviderInfo
import android.provider.Settings
import androidx.startup.InitializationProvider
import com.google.firebase.provider.FirebaseInitProvider
import de.zalriza.android.one.nas.service.NasHelperService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app class under Robolectric (which picks "Test" + the manifest's application class): as on a
 * device, the manifest's content providers start before the application's onCreate -- the
 * libraries' start (androidx.startup: WorkManager, the process lifecycle) and the messaging
 * library's -- and then the real OneApplication starts the app. Robolectric starts no provider by
 * itself. Nor does it create a service that a screen binds: the NAS caching service, which the
 * main screen binds, is created and bound here as a device would do it.
 */
class TestOneApplication : OneApplication() {

    override fun onCreate() {
        // animations off, as on a test phone: an endless animation (the home header's Lottie)
        // would otherwise keep the host's main looper busy for ever
        Settings.Global.putFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        InitializationProvider().attachInfo(this, ProviderInfo().apply { authority = "$packageName.androidx-startup" })
        FirebaseInitProvider().attachInfo(this, ProviderInfo().apply { authority = "$packageName.firebaseinitprovider" })
        super.onCreate()
        val nasService = Robolectric.buildService(NasHelperService::class.java).create().get()
        shadowOf(this).setComponentNameAndServiceForBindService(
            ComponentName(this, NasHelperService::class.java),
            nasService.onBind(Intent(this, NasHelperService::class.java))
        )
    }
}
