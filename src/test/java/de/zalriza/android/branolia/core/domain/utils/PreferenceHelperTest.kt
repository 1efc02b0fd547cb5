/*
 * Checks PreferenceHelper against the real default SharedPreferences under Robolectric. Stored
 * MACs come back normalized, absent keys give their defaults, null writes keep the old value, and
 * hint flags kept per identifier can be cleared together. setUp resets the helper's private static
 * context by reflection, initializes it again with this test's context, then clears the
 * preferences. That order means no test reads another test's values.
 */
package de.zalriza.android.branolia.core.domain.utils

import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceHelperTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // PreferenceHelper keeps the first context of the process; each test has its own.
        PreferenceHelper::class.java.getDeclaredField("context").apply { isAccessible = true }.set(PreferenceHelper, null)
        // Must follow the reset, or the helper would keep the context it held before.
        PreferenceHelper.initialize(context)
        // commit writes at once, so the clear is done before the test body reads anything.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit()
    }

    @Test
    fun currentBoxIsStoredAndReadBackAsNormalizedMac() {
        // Input is lower case with colons; both the getter and the raw preference hold the
        // upper-case form without colons, so normalizing happens on write.
        PreferenceHelper.setCurrentMacA("aa:bb:cc:00:11:22")

        assertEquals("AABBCC001122", PreferenceHelper.getCurrentMacA())
        assertEquals(
            "AABBCC001122",
            PreferenceManager.getDefaultSharedPreferences(context).getString("current_used_mac_a", null)
        )
    }

    @Test
    fun absentValuesReadAsTheirDefaultsAndNullDoesNotOverwrite() {
        // Defaults on an empty store: first run true, folder empty, feature one off, feature two
        // on, counter 0.
        assertTrue(PreferenceHelper.isFirstRun())
        assertEquals("", PreferenceHelper.getNasLastSeenFolder())
        assertFalse(PreferenceHelper.isFeatureOneEnabled())
        assertTrue(PreferenceHelper.isFeatureTwoEnabled())
        assertEquals(0, PreferenceHelper.getWarmUpCounter())

        PreferenceHelper.setFirstRun(false)
        PreferenceHelper.setNasLastSeenFolder("/USB/photos")
        // A null after a value leaves "/USB/photos" in place.
        PreferenceHelper.setNasLastSeenFolder(null)
        PreferenceHelper.setWarmUpCounter(3)

        assertFalse(PreferenceHelper.isFirstRun())
        assertEquals("/USB/photos", PreferenceHelper.getNasLastSeenFolder())
        assertEquals(3, PreferenceHelper.getWarmUpCounter())
        // The resource-keyed values are stored under their key texts.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_key_warm_up_counter", 0))
    }

    @Test
    fun hintStatesAreKeptPerIdentifierAndClearedTogether() {
        // Only box1 is written; box2 reads as expanded, the default, and clearing brings box1 back
        // to that default.
        PreferenceHelper.setMeshHintExpanded("box1", false)

        assertFalse(PreferenceHelper.isMeshHintExpanded("box1"))
        assertTrue(PreferenceHelper.isMeshHintExpanded("box2"))

        PreferenceHelper.clearMeshHintState()
        assertTrue(PreferenceHelper.isMeshHintExpanded("box1"))
    }
}
