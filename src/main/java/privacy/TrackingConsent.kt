package privacy

/**
 * Wrapper class for allowTracking bool values
 */
class TrackingConsent(val allowTracking: Boolean)
