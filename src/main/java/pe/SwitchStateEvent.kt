package pe

/**
 * Posted on the event bus when the app has switched a smart home device or group ([id]), with
 * whether the box accepted it.
 */
class SwitchStateEvent(val id: Int, val isSuccess: Boolean)
