package p1
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import androidx.test.core.app.ApplicationProvider
import android.content.Context
@RunWith(RobolectricTestRunner::class)
class SmokeTest { @Test fun name() { val c = ApplicationProvider.getApplicationContext<Context>(); println(c.getString(de.zalriza.android.branolia2.R.string.app_name)) } }
