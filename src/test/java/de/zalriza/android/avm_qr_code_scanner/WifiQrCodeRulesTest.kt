package de.zalriza.android.avm_qr_code_scanner

import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The rule a scan rests on after the decoder: the scanner reads the code's text into the box's
 * Wi-Fi fields; a blank field counts as absent, and a code of something else has none (the scanner
 * reports it as not recognised).
 */
@RunWith(RobolectricTestRunner::class)
class WifiQrCodeRulesTest {

    private fun read(text: String): AvmQrCodeContent {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val camera = AvmQrCodeScannerCamera(activity, activity, {}, {})
        val parse = AvmQrCodeScannerCamera::class.java.getDeclaredMethod("parseQrContent", String::class.java)
        parse.isAccessible = true
        return parse.invoke(camera, text) as AvmQrCodeContent
    }

    @Test
    fun aBoxsWifiCodeIsReadIntoItsFields() {
        assertEquals(
            AvmQrCodeContent("WPA", "TelbeVia 7590", "4711 0815 1234", "dusk2dawn", "20002858"),
            read(" WIFI:T:WPA;S:TelbeVia 7590;P:4711 0815 1234;F:dusk2dawn;A:20002858;; "),
        )
        assertEquals(AvmQrCodeContent("WPA", "Home", null, null, null), read("WIFI:S:Home;T:WPA;P: ;;"))
        assertFalse(read("https://example.org/setup").hasAnyField())
    }

    @Test
    fun aKeyWithAColonIsReadWhole() {
        assertEquals(AvmQrCodeContent("WPA", "Home", "pass:word", null, null), read("WIFI:T:WPA;S:Home;P:pass:word;;"))
    }
}
