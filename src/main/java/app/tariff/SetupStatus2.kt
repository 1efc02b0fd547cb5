/*
 * Setup outcomes of a connection: general states, plus failure causes specific to fiber, mobile
 * and cable.
 */
package app.tariff

enum class SetupStatus2 {
    SUCCESS,
    INPUT_NEEDED,
    ONGOING,
    FAILURE,
    FIBER_NOT_READY,
    FIBER_NO_SFP,
    FIBER_NO_LIGHT,
    FIBER_NO_PON,
    FIBER_NO_AON,
    FIBER_NO_SHOWTIME,
    FIBER_MODE_DETECTION_FAILED,
    MOBILE_NO_SIM,
    PREPARING,
    CABLE_NO_CABLE
}
