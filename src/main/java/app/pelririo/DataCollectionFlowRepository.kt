/*
 * Turns a data collection choice into a setup configuration write. observeDataCollection forwards
 * to buildDataCollectionFlow, which wraps the flags in a DataCollectionState. That state is passed
 * as privacy policy to putSetupConfiguration, whose flow is returned unchanged.
 */
package app.pelririo

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import device.info.CompletableState
import device.info.StepStatus
import kotlinx.coroutines.flow.Flow

class DataCollectionFlowRepository(
    private val pelriRioRepository: PelriRioRepository,
) : DataCollectionFlowSource {

    private fun buildDataCollectionFlow(
        avmDataCollectionEnabled: Boolean,
        isDataCollectionActive: Boolean?,
        onRestartTimeout: () -> Unit,
    ): Flow<DomainResult<Unit>> {
        return pelriRioRepository.putSetupConfiguration(
            onRestartTimeout,
            privacyPolicy = DataCollectionState(
                isDataCollectionActive,
                avmDataCollectionEnabled,
            ),
        )
    }

    /**
     * sendDiagnosisData becomes the avmDataCollectionEnabled flag, and onRestartTimeout passes
     * through untouched.
     */
    override fun observeDataCollection(
        sendDiagnosisData: Boolean,
        isDataCollectionActive: Boolean?,
        onRestartTimeout: () -> Unit,
    ): Flow<DomainResult<Unit>> = buildDataCollectionFlow(sendDiagnosisData, isDataCollectionActive, onRestartTimeout)

    /**
     * Status is always DONE and isEnabled always null. For isCompleted, active true with enabled
     * true gives null, while active false or null with enabled true gives true.
     */
    private class DataCollectionState(
        isDataCollectionActive: Boolean?,
        avmDataCollectionEnabled: Boolean,
    ) : CompletableState {

        override val isEnabled: Boolean? = null

        override val status: StepStatus = StepStatus.DONE

        // The avmDataCollection does not need to be executed anymore if it is already active
        override val isCompleted: Boolean? = if (isDataCollectionActive == true) null else avmDataCollectionEnabled
    }
}
