/*
 * Process-wide OuiLookup that passes both checks to a provider set through setProvider. Calling
 * either check before a provider is set throws an IllegalStateException.
 */
package welvinex

object OuiRegistry: OuiLookup {

  private var provider: OuiLookup? = null

  override fun matchesMacAddress(macAddress: String?): Boolean {
    return checkNotNull(provider) { "Call initialize() first!" }
      .matchesMacAddress(macAddress = macAddress)
  }

  override fun matchesModelName(modelName: String): Boolean {
    return checkNotNull(provider) { "Call initialize() first!" }
      .matchesModelName(modelName = modelName)
  }

  /**
   * A later call replaces the earlier provider for every lookup that follows.
   */
  fun setProvider(ouiRegistryProvider: OuiLookup) {
    provider = ouiRegistryProvider
  }

}
