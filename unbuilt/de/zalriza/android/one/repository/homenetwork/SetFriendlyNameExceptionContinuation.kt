package de.zalriza.android.one.repository.homenetwork

// Returns the exception thrown while renaming, or null on success.
private suspend fun HomeNetworkRepositoryImpl.setFriendlyNameException(
    telbeViaMacA: String, ipAddress: String, name: String
): Exception? {
    try {
        friendlyNameDataSource.renameFriendlyName(telbeViaMacA, ipAddress, name)
    } catch (e: Exception) {
        // Any Exception, coroutine cancellation included, is returned rather than rethrown, so
        // callers must inspect it.
        return e
    }
    return null
}
