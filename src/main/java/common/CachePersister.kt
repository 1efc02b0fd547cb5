package common

/**
 * Keeps a box's service descriptions as text (see SoapDescriptionsCache), so that a client can
 * start from them instead of downloading them again.
 */
abstract class CachePersister {
    abstract var cache: String?
}
