/*
 * Checks the Fragment extension openWebUrl inside a Robolectric activity by sending the same URL
 * twice, first with the event's flag set and then with it cleared. After each call the activity
 * shadow shows the intent it started. The flag-set call must start a plain view intent for the
 * URL. The cleared one must start a chooser whose wrapped intent carries that URL.
 */
package app.extensions

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import events.OpenServiceUrlEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The network tab's web opener: a page of the maker's device opens at once, any other through a chooser. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpenWebUrlRulesTest {

    @Test
    fun aMakersDeviceOpensAtOnceAnyOtherThroughAChooser() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment at once, so the fragment is already in its activity when
        // openWebUrl runs.
        activity.supportFragmentManager.beginTransaction().add(fragment, "page").commitNow()
        val url = Uri.parse("http://192.0.2.7")

        fragment.openWebUrl(OpenServiceUrlEvent(url, true))
        // nextStartedActivity takes the intent off the shadow's queue, so the read after the
        // second call sees only the chooser.
        val direct = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, direct.action)
        assertEquals(url, direct.data)

        fragment.openWebUrl(OpenServiceUrlEvent(url, false))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated on newer API levels; the suppression keeps
        // the check on the wrapped intent readable.
        @Suppress("DEPRECATION")
        assertEquals(url, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.data)
    }
}
