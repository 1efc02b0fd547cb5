package de.zalriza.android.one.twofactorauth

import android.app.Activity
import boxstandin.BoxStandInProcess
import client.FritzBoxClient
import host.StandInBox
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * A setting the box guards with a second factor: the confirmation screen asks the user to press
 * the box's button, waits for the box to confirm it and hands back "authenticated".
 */
@RunWith(RobolectricTestRunner::class)
class TwoFactorAuthTest {

    companion object {
        private lateinit var box: BoxStandInProcess

        @BeforeClass
        @JvmStatic
        fun startBox() {
            box = StandInBox.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            box.close()
        }
    }

    @Test
    fun pressingTheBoxsButtonConfirmsTheRequest() {
        val client = StandInBox.client(box)
        val activity = openWaitingScreen(client).get()

        box.pressButton()
        StandInBox.waitFor { activity.findViewById<android.view.View?>(de.zalriza.android.one.R.id.successButton) != null }
        activity.findViewById<android.view.View>(de.zalriza.android.one.R.id.successButton).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(TwoFactorAuthActivity.AuthResult.AUTHENTICATED.code, shadowOf(activity as Activity).resultCode)
        client.release()
    }

    @Test
    fun leavingTheScreenWhileTheBoxWaitsStopsTheRequestOnTheBox() {
        val client = StandInBox.client(box)
        val controller = openWaitingScreen(client)
        val activity = controller.get()

        // the user leaves the screen before pressing the box's button: the box stops waiting
        activity.finish()
        controller.pause().stop().destroy()
        StandInBox.waitFor { client.boxAuthApi.authState == de.zalriza.efa.api.models.boxauth.AuthState.STOPPED }
        client.release()
    }

    /** Opens the confirmation screen for [client] and waits until it shows that the box waits for its button. */
    private fun openWaitingScreen(client: FritzBoxClient): ActivityController<TwoFactorAuthActivity> {
        TwoFactorAuthActivity.start(org.robolectric.RuntimeEnvironment.getApplication(), null, client)
        val controller = Robolectric.buildActivity(TwoFactorAuthActivity::class.java).setup()
        StandInBox.waitFor { controller.get().supportFragmentManager.fragments.any { it is app.ui.fragments.BackKeyFragment } }
        return controller
    }
}
