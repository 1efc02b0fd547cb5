package smarthome

/**
 * The app's own settings for one smart-home device, by its identifier (AIN).
 */
interface SmartHomeSettings {
    var identifier: String?
    var isNotificationEnabled: Boolean
    var isVisibleInTimeline: Boolean
    var photoPath: String?
}
