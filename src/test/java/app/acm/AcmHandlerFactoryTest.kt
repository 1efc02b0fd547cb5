package app.acm

import acmmodel.AcmMessage
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.one.acm.handler.BoxMigrationHandler
import de.zalriza.android.one.database.models.TelbeVia
import java.net.URI
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The event id to handler rule push messages rest on, in the branches the job tests do not take:
 * without a stored box only the box migration event gets a handler, and an event id the factory
 * does not know gets none.
 */
@RunWith(RobolectricTestRunner::class)
class AcmHandlerFactoryTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val scope = CloudMessagingManager.scope

    @Test
    fun withoutABoxOnlyTheMigrationEventHasAHandler() {
        assertNull(AcmHandlerFactory.createHandler(context, null, 42, "sender", scope))
        assertTrue(AcmHandlerFactory.createHandler(context, null, AcmMessage.BoxMigrationEvent, "sender", scope) is BoxMigrationHandler)
    }

    @Test
    fun anUnknownEventHasNoHandler() {
        val box = TelbeVia(name = "Home box", uriField = URI("http://192.0.2.1:49000"))
        assertNull(AcmHandlerFactory.createHandler(context, box, 999, "sender", scope))
    }
}
