package mesh

/**
 * Two-state value telling whether a connection is active or inactive.
 */
enum class ConnectionStatus {

  ACTIVE,

  INACTIVE,

}
