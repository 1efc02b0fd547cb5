/*
 * Tests the static lock resolution of InternetLockHelper and its tap handling, plus the polling
 * InternetLockUpdateSuccessRequesterImpl. Taps go through tap(). It wires the helper to a
 * recording WanAccessService, an AnsweringRequester in place of the poll and a repository proxy
 * that fails on any call. It then drains the Robolectric main looper so the launched coroutines
 * finish before the shown states and feedback count are returned. The requester tests give the
 * real implementation a proxy repository that returns a fixed flow, then collect what it reports.
 */
package de.zalriza.android.branolia.core.domain.homenetwork.internetlock

import app.network4.DeviceCategory
import app.network4.LockState
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.branolia.core.domain.WanAccessService
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * The rules of locking a device's internet: which lock a device shows, and which box call a tap
 * makes, with the state shown before, on failure and after the box answered.
 */
@RunWith(RobolectricTestRunner::class)
class InternetLockRulesTest {

    /**
     * locked fills the nullable device lock flag, and access fills the profile access state.
     */
    private fun state(locked: Boolean?, access: NetworkDevice.AccessState) =
        InternetLockHelper.InternetLockState(wanDeviceLock = locked, wanProfileAccessState = access)

    @Test
    fun theLockShownFollowsFirmwareLockFlagsAndDeviceKind() {
        // Lock flag false with access GRANTED, shared by the cases below that differ only in
        // firmware or device category.
        val granted = state(false, NetworkDevice.AccessState.GRANTED)
        // Firmware before 7.19 locks nothing, whatever the box reports.
        assertEquals(
            LockState.NOT_LOCKABLE,
            InternetLockHelper.resolveLockState("154.07.10", DeviceCategory.WIFI, state(true, NetworkDevice.AccessState.DENIED)),
        )
        // A lock that is set is shown, even on a kind of device that cannot be locked.
        assertEquals(
            LockState.LOCKED_ENTIRELY,
            InternetLockHelper.resolveLockState("154.07.29", DeviceCategory.MAIN_BOX, state(true, NetworkDevice.AccessState.DENIED)),
        )
        // No device lock but profile access DENIED shows LOCKED_BY_PROFILE; in the MAIN_BOX case
        // above, with both set, the entire lock wins.
        assertEquals(
            LockState.LOCKED_BY_PROFILE,
            InternetLockHelper.resolveLockState("154.07.29", DeviceCategory.LAN, state(false, NetworkDevice.AccessState.DENIED)),
        )
        // With no lock in force, the category decides: a Wi-Fi device can be locked, the main box
        // cannot.
        assertEquals(LockState.UNLOCKED, InternetLockHelper.resolveLockState("154.07.29", DeviceCategory.WIFI, granted))
        assertEquals(LockState.NOT_LOCKABLE, InternetLockHelper.resolveLockState("154.07.29", DeviceCategory.MAIN_BOX, granted))
        // Without a known firmware the device kind decides.
        assertEquals(LockState.UNLOCKED, InternetLockHelper.resolveLockState(null, DeviceCategory.PLC, granted))
    }

    /** Records the box calls; fails them when [fail] is set. */
    private class RecordingWanAccess(private val fail: Boolean) : WanAccessService {
        /**
         * Each call is kept as one string of name and arguments in call order, so a test checks
         * both which call was made and the enabled flag it carried.
         */
        val calls = mutableListOf<String>()

        /**
         * The ticket entry is the call that lifts a profile lock in the BY_PROFILE test below.
         */
        override suspend fun fetchDeviceSettings(macAddressTelbeVia: String, ip: String): Any {
            calls += "ticket $macAddressTelbeVia $ip"
            // The failure comes after recording, so a failed call still shows in calls.
            if (fail) throw IllegalStateException("box unreachable")
            return Unit
        }

        override suspend fun setWanAccessEnabled(macAddressTelbeVia: String, ip: String, isWanAccessToBeEnabled: Boolean): Boolean {
            calls += "wanAccess $macAddressTelbeVia $ip $isWanAccessToBeEnabled"
            if (fail) throw IllegalStateException("box unreachable")
            return true
        }
    }

    /** Answers each request with [answer], as the box would report the device afterwards. */
    private class AnsweringRequester(private val answer: LockState?) : InternetLockUpdateSuccessRequester {
        /**
         * Holds the state the helper passes to the poll, which the tests expect to be the state
         * before the tap.
         */
        val asked = mutableListOf<LockState>()

        override fun startRequest(
            coroutineScope: CoroutineScope,
            dispatcher: CoroutineDispatcher,
            macAddressTelbeVia: String,
            ip: String,
            currentState: LockState,
            onFinished: (currentState: LockState) -> Unit,
        ) {
            asked += currentState
            // A null answer never calls onFinished, so only the states the helper shows on its own
            // appear.
            answer?.let(onFinished)
        }
    }

    /**
     * Every method of this proxy throws AssertionError, so a test fails if the helper touches the
     * repository during a tap.
     */
    private val unusedRepository = Proxy.newProxyInstance(
        TelbeViaRepository::class.java.classLoader,
        arrayOf(TelbeViaRepository::class.java),
    ) { _, method, _ -> throw AssertionError("not called: ${method.name}") } as TelbeViaRepository

    /**
     * Returns the shown states in order and the number of times user feedback was shown.
     */
    private fun tap(
        strategy: InternetLockHelper.LockingStrategy,
        current: LockState,
        wanAccess: RecordingWanAccess,
        requester: AnsweringRequester,
    ): Pair<List<LockState>, Int> {
        val shown = mutableListOf<LockState>()
        var feedback = 0
        // The scope runs on Dispatchers.Main, which under Robolectric queues on the paused main
        // looper.
        InternetLockHelper(
            wanConfigurationRepository = wanAccess,
            homeNetworkRepository = unusedRepository,
            coroutineScope = CoroutineScope(Dispatchers.Main),
            lockingStrategy = strategy,
            ipHomeNetworkDevice = "192.168.178.20",
            telbeViaMacAddress = "AA:BB:CC:00:11:22",
            onNewState = { shown += it },
            showUserFeedback = { feedback++ },
            internetLockUpdateSuccessRequester = requester,
        ).updateState(current)
        // The box calls and the answers run on the main thread, after the tap.
        shadowOf(Looper.getMainLooper()).idle()
        return shown to feedback
    }

    @Test
    fun lockingEntirelyDeniesWanAccessAndUnlockingGrantsIt() {
        val wanAccess = RecordingWanAccess(fail = false)
        val lockAnswer = AnsweringRequester(LockState.LOCKED_ENTIRELY)
        // Trace: from UNLOCKED with ENTIRE, the helper shows LOCKED_ENTIRELY at once, calls
        // setWanAccessEnabled with false, then shows the requester's answer.
        val (shown, feedback) = tap(InternetLockHelper.LockingStrategy.ENTIRE, LockState.UNLOCKED, wanAccess, lockAnswer)

        assertEquals(listOf("wanAccess AA:BB:CC:00:11:22 192.168.178.20 false"), wanAccess.calls)
        // The lock shows at once, then the box's answer.
        assertEquals(listOf(LockState.LOCKED_ENTIRELY, LockState.LOCKED_ENTIRELY), shown)
        // The poll gets the former UNLOCKED, not the state just shown.
        assertEquals(listOf(LockState.UNLOCKED), lockAnswer.asked)
        // A successful call shows no feedback.
        assertEquals(0, feedback)

        // A profile lock counts as unlocked: the tap locks entirely.
        val fromProfile = RecordingWanAccess(fail = false)
        tap(InternetLockHelper.LockingStrategy.ENTIRE, LockState.LOCKED_BY_PROFILE, fromProfile, AnsweringRequester(null))
        assertEquals(listOf("wanAccess AA:BB:CC:00:11:22 192.168.178.20 false"), fromProfile.calls)

        val unlock = RecordingWanAccess(fail = false)
        // Unlocking sends true; the last shown state is the requester's UNLOCKED answer.
        val (unlocked, _) = tap(InternetLockHelper.LockingStrategy.ENTIRE, LockState.LOCKED_ENTIRELY, unlock, AnsweringRequester(LockState.UNLOCKED))
        assertEquals(listOf("wanAccess AA:BB:CC:00:11:22 192.168.178.20 true"), unlock.calls)
        assertEquals(LockState.UNLOCKED, unlocked.last())
    }

    @Test
    fun aFailedLockShowsTheFormerStateAgainAndTellsTheUser() {
        // Every WanAccess call throws, so the helper's error path runs.
        val wanAccess = RecordingWanAccess(fail = true)
        val (shown, feedback) = tap(InternetLockHelper.LockingStrategy.ENTIRE, LockState.UNLOCKED, wanAccess, AnsweringRequester(null))

        // The lock shows at once; when the box call fails, the former state comes back.
        assertEquals(listOf(LockState.LOCKED_ENTIRELY, LockState.UNLOCKED), shown)
        // Feedback is shown exactly once for the failure.
        assertEquals(1, feedback)
    }

    @Test
    fun aProfileLockIsLiftedByATicketAndOtherStatesCallNothing() {
        val wanAccess = RecordingWanAccess(fail = false)
        // Under BY_PROFILE, lifting a profile lock uses the ticket call only and shows UNLOCKED
        // once; the null answer adds no state.
        val (shown, _) = tap(InternetLockHelper.LockingStrategy.BY_PROFILE, LockState.LOCKED_BY_PROFILE, wanAccess, AnsweringRequester(null))
        assertEquals(listOf("ticket AA:BB:CC:00:11:22 192.168.178.20"), wanAccess.calls)
        assertEquals(listOf(LockState.UNLOCKED), shown)

        // For these states under BY_PROFILE, the helper makes no box call and shows nothing.
        for (current in listOf(LockState.LOCKED_ENTIRELY, LockState.NOT_LOCKABLE)) {
            val none = RecordingWanAccess(fail = false)
            val (nothing, _) = tap(InternetLockHelper.LockingStrategy.BY_PROFILE, current, none, AnsweringRequester(null))
            assertEquals(emptyList<String>(), none.calls)
            assertEquals(emptyList<LockState>(), nothing)
        }
    }

    @Test
    fun aLoadingAnswerOfTheBoxIsWaitedOutBeforeTheProfileLockIsReported() {
        // Any getter other than these three throws, so the implementation may read only the name,
        // the block flag and the access state. The name equals the ip given to startRequest.
        val device = Proxy.newProxyInstance(
            NetworkDevice::class.java.classLoader,
            arrayOf(NetworkDevice::class.java),
        ) { _, method, _ ->
            when (method.name) {
                "getName" -> "192.168.178.20"
                "isInternetBlocked" -> false
                "getAccessState" -> NetworkDevice.AccessState.GRANTED
                else -> throw AssertionError("not called: ${method.name}")
            }
        } as NetworkDevice
        // Every repository method returns the same flow: a loading result first, then one device
        // that is neither blocked nor denied.
        val repository = Proxy.newProxyInstance(
            TelbeViaRepository::class.java.classLoader,
            arrayOf(TelbeViaRepository::class.java),
        ) { _, _, _ ->
            flowOf<DomainResult<List<NetworkDevice>>>(DomainResult.LoadingResult(), DomainResult.SuccessResult(listOf(device)))
        } as TelbeViaRepository
        val reported = mutableListOf<LockState>()
        // Starts from LOCKED_BY_PROFILE, so reporting that state during loading would show up as
        // an extra entry.
        InternetLockUpdateSuccessRequesterImpl(InternetLockHelper.LockingStrategy.BY_PROFILE, repository).startRequest(
            CoroutineScope(Dispatchers.Main), Dispatchers.Main, "AA:BB:CC:00:11:22", "192.168.178.20", LockState.LOCKED_BY_PROFILE,
        ) { reported += it }
        // Runs the collection queued on the main looper before the assertion.
        shadowOf(Looper.getMainLooper()).idle()

        // Only the box's real answer is reported, not the former lock while the box still loads.
        assertEquals(listOf(LockState.UNLOCKED), reported)
    }

    @Test
    fun aFailedPollReportsTheFormerStateOnce() {
        // The flow ends in a single error result with no device list.
        val repository = Proxy.newProxyInstance(
            TelbeViaRepository::class.java.classLoader,
            arrayOf(TelbeViaRepository::class.java),
        ) { _, _, _ ->
            flowOf<DomainResult<List<NetworkDevice>>>(DomainResult.ErrorResult(IllegalStateException("box unreachable")))
        } as TelbeViaRepository
        val reported = mutableListOf<LockState>()
        InternetLockUpdateSuccessRequesterImpl(InternetLockHelper.LockingStrategy.ENTIRE, repository).startRequest(
            CoroutineScope(Dispatchers.Main), Dispatchers.Main, "AA:BB:CC:00:11:22", "192.168.178.20", LockState.UNLOCKED,
        ) { reported += it }
        shadowOf(Looper.getMainLooper()).idle()

        // On error, the former UNLOCKED is reported back exactly once.
        assertEquals(listOf(LockState.UNLOCKED), reported)
    }
}
