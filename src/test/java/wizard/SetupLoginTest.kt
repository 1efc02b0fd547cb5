package wizard

import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.pelririo.usecases.BoxLoginUseCase
import de.zalriza.android.one.repository.RepositoryProvider
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import provider.DefaultUseCaseProvider

@RunWith(RobolectricTestRunner::class)
class SetupLoginTest {

    companion object {
        private lateinit var box: BoxStandInProcess

        @BeforeClass
        @JvmStatic
        fun startBox() {
            box = SetupBox.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            box.close()
        }
    }

    @Test
    fun theSetupLogsInWithTheBoxPasswordOnlyAndThenReadsTheBoxSetup() = runBlocking {
        SetupBox.trust(box)
        val login = DefaultUseCaseProvider().provide(BoxLoginUseCase::class)

        // last() collects the whole login flow and keeps only its final emission, so any
        // intermediate results before the outcome are ignored.
        val refused = login.login(SetupBox.info(box), box.user, "wrong").last()
        assertTrue(refused is DomainResult.ErrorResult)

        val done = login.login(SetupBox.info(box), box.user, box.password).last()
        assertTrue(done is DomainResult.SuccessResult)
        val repository = RepositoryProvider.getPelriRioRepository()
        assertEquals(SetupBox.MAC, repository.getBoxInfo()?.macAddress)
        val setup = repository.observeSetupProgress().last()
        assertTrue("$setup", setup is DomainResult.SuccessResult)
        assertTrue(repository.isSetupInProgress())
    }
}
