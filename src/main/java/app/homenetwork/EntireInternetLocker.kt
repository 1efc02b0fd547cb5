package app.homenetwork

/**
 * Adds no members; it marks lockers that lock the whole internet access of a device.
 */
interface EntireInternetLocker : InternetLocker
