package listener

/**
 * Handed to NasHelper.clearInBackground by a caller that wants to know of the clearing.
 */
interface ClearListener
