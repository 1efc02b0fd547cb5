/*
 * Drives FeedbackWithIdViewModel with a Host that plays the box side as its viewActionHandler, and
 * builds mails from FeedbackFormState through FeedbackIntentFactory. After each connectivity
 * change the tests idle the main looper before reading connectivity. After consent, the support
 * data id request is waited on by polling with StandInBox.waitFor until the expected state
 * appears. The mail test works only on the form and the intent; the model is not involved.
 */
package de.zalriza.android.adc.feedback

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.dialog.FeedbackFragment.BoxConnectivity
import app.dialog.FeedbackFragment.FeedbackMode
import app.feedback.FeedbackFormState
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel.ConnectivityState
import de.zalriza.android.adc.feedback.viewmodel.FeedbackWithIdViewModel
import form.FeedbackIntentFactory
import host.StandInBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import supportdata.AppInfo
import supportdata.AuthRepository
import supportdata.SupportLogSink

/** The feedback's rules: the box's reachability as states, the support data id's request, the mail. */
@RunWith(RobolectricTestRunner::class)
class FeedbackRulesTest {

    /** A host whose box gives [id] as its support data's id (or fails). */
    private class Host(private val id: () -> String) : AuthRepository {
        /**
         * The members these tests never need throw, so any use of them makes the test fail.
         */
        override fun getSupportLogSink(): SupportLogSink = throw UnsupportedOperationException()
        override fun getAppInfo(): AppInfo = throw UnsupportedOperationException()
        /**
         * Always reports REACHABLE, whatever the model asks.
         */
        override suspend fun getBoxConnectivity() = BoxConnectivity.REACHABLE
        /**
         * The lambda decides the outcome: a real id, a blank one, or an exception.
         */
        override suspend fun requestSupportDataId(): String = id()
        override suspend fun requestSupportDataLegacy(): Uri = Uri.EMPTY
        override suspend fun requestAuthentication() = false
    }

    /**
     * A fresh model for each case, with the handler set before any action reaches it.
     */
    private fun model(id: () -> String) = FeedbackWithIdViewModel().apply { viewActionHandler = Host(id) }

    @Test
    fun theBoxsReachabilityBecomesTheFormsStateAndNotSupportedStays() {
        val model = model { "id" }
        // Reachable only via the home network becomes Unavailable(true).
        model.onBoxConnectivityChanged(BoxConnectivity.REACHABLE_VIA_HOMENETWORK)
        ShadowLooper.idleMainLooper()
        val local = model.connectivity.value!!
        assertEquals(ConnectivityState.Unavailable(true), local)
        // In that state the support data option is not shown at all.
        assertFalse(model.canShowSupportData(local))
        // still being checked: the option shows, but cannot be sent
        assertTrue(model.canShowSupportData(ConnectivityState.Unknown))
        assertFalse(model.canSendSupportData(ConnectivityState.Unknown))

        // Once NOT_SUPPORTED has been set, a later REACHABLE leaves the state at NotSupported.
        model.onBoxConnectivityChanged(BoxConnectivity.NOT_SUPPORTED)
        ShadowLooper.idleMainLooper()
        model.onBoxConnectivityChanged(BoxConnectivity.REACHABLE)
        ShadowLooper.idleMainLooper()
        assertEquals(ConnectivityState.NotSupported, model.connectivity.value)
    }

    @Test
    fun theSupportDataIdIsRequestedOnlyWithTheUsersConsentAndABlankIdFails() {
        val model = model { "3f2a-support" }
        model.onBoxConnectivityChanged(BoxConnectivity.REACHABLE)
        ShadowLooper.idleMainLooper()
        // Ticking the option waits for the user's consent before anything is requested.
        model.onSendSupportDataChange(true)
        assertEquals(ConnectivityState.Waiting, model.connectivity.value)
        // A refusal goes back to Reachable, and no id is stored in the form.
        model.onPermissionResult(false)
        assertEquals(ConnectivityState.Reachable, model.connectivity.value)
        assertNull(model.formState.getSupportDataId())

        // With consent the Host is asked, and on success both the state and the form carry
        // "3f2a-support".
        model.onSendSupportDataChange(true)
        model.onPermissionResult(true)
        StandInBox.waitFor { model.connectivity.value is ConnectivityState.SupportDataRequestSuccessful }
        assertEquals(ConnectivityState.SupportDataRequestSuccessful("3f2a-support"), model.connectivity.value)
        assertEquals("3f2a-support", model.formState.getSupportDataId())

        // The id " " counts as blank: the state falls back to Checking and the form keeps no id.
        val blank = model { " " }
        blank.onSendSupportDataChange(true)
        blank.onPermissionResult(true)
        StandInBox.waitFor { blank.connectivity.value == ConnectivityState.Checking }
        assertNull(blank.formState.getSupportDataId())

        // A thrown exception ends the same way, in Checking.
        val unreachable = model { throw IllegalStateException("box gone") }
        unreachable.onSendSupportDataChange(true)
        unreachable.onPermissionResult(true)
        StandInBox.waitFor { unreachable.connectivity.value == ConnectivityState.Checking }
    }

    @Test
    fun theMailCarriesTheTextTheBoxAndTheSupportDataOnlyWhenChosen() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The id is applied but support data stays off, so the first mail must leave it out.
        val form = FeedbackFormState(FeedbackMode.DEFAULT).apply {
            onTextChanged("The timeline stays empty")
            fritzOS = "154.07.57"
            boxModel = "TelbeVia 7590"
            applySupportDataId("3f2a-support")
        }
        var text = FeedbackIntentFactory.buildIntent(context, form).getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith("The timeline stays empty"))
        assertTrue(text.contains("154.07.57") && text.contains("Box: TelbeVia 7590"))
        assertFalse(text.contains("3f2a-support"))

        // Only once the option is enabled does the text carry "Support data ID: 3f2a-support".
        form.isSupportDataEnabled = true
        text = FeedbackIntentFactory.buildIntent(context, form).getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("Support data ID: 3f2a-support"))

        // an older box: its support data goes with the mail as a file the mail app may read
        val legacy = FeedbackFormState(FeedbackMode.LEGACY).apply {
            isSupportDataEnabled = true
            supportDataUri = Uri.parse("content://de.zalriza.android.branolia2/files/support.txt")
        }
        val mail = FeedbackIntentFactory.buildIntent(context, legacy)
        assertEquals(legacy.supportDataUri, mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // Infix and binds tighter than !=, so this tests whether the read grant bit is set among
        // the flags.
        assertTrue(mail.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
