package de.zalriza.android.one.repository.pelririo

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.pelririo.usecases.BoxLoginUseCase
import de.zalriza.android.one.commondata.models.network.RestError.RestErrorCode
import de.zalriza.android.one.commondata.models.network.RestException
import de.zalriza.android.one.repository.RepositoryProvider
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import provider.DefaultUseCaseProvider
import wizard.SetupBox
import boxstandin.BoxStandInProcess
import com.google.gson.JsonParser
import host.StandInBox
import java.nio.file.Files
import app.mapping2.toRestException
import de.zalriza.efa.api.models.RestError as BoxRestError
import de.zalriza.efa.api.exceptions.RestException as BoxRestException

/**
 * A REST error of the box reaches the setup wizard as the app's RestException (what its error
 * state and dialog read): a code the app knows by its name, any other with the box's own code.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the repositories keep the stand-in's client.
@Config(instrumentedPackages = ["setuprest.sandbox"])
class SetupRestErrorTest {

    @Test
    fun theBoxsRestErrorsReachTheWizardAsTheAppsRestException() = runBlocking {
        // a box that offers no providers: the stand-in lacks the resource
        val data = JsonParser.parseString(String(Files.readAllBytes(StandInBox.dataFile()))).asJsonObject
        data.getAsJsonObject("setup").remove("supportedInternetProviders")
        val box = BoxStandInProcess.start(Files.createTempFile("box", ".json").also { Files.write(it, data.toString().toByteArray()) })
        try {
            SetupBox.trust(box)
            DefaultUseCaseProvider().provide(BoxLoginUseCase::class).login(SetupBox.info(box), box.user, box.password).last()
            // the stand-in's setup API lacks the providers resource: 400 with the box's error 201
            val result = RepositoryProvider.getPelriRioRepository().observeInternetProviders().last()
            val error = (((result as DomainResult.ErrorResult).exception) as RestException).getErrors().single()
            assertEquals(RestErrorCode.UNKNOWN_REST_ERROR, error.parsedErrorCode.errorCode)
            assertEquals(201, error.parsedErrorCode.rawCode)
        } finally {
            box.close()
        }

        val known = BoxRestException(BoxRestError.parse("""{"errors":[{"code":1004,"field":"ssid","message":"too long"}]}""")!!)
            .toRestException().getErrors().single()
        assertEquals(RestErrorCode.PROPERTY_ERROR_STRING_TOO_LONG, known.parsedErrorCode.errorCode)
        assertNull(known.parsedErrorCode.rawCode)
        // the wizard shows the field's name in the error's message
        assertTrue(known.errorMessage == "ssid")
    }
}
