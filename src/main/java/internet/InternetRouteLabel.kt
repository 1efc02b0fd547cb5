package internet

import app.internet2.InternetRoute

/**
 * The internet flow a route belongs to, for the setup's step log: its class under InternetRoute
 * (ProviderSetupRoute.AccessTypeRoute, ConnectionCheckRoute.Preparing, ...).
 */
fun InternetRoute?.toLabel(): String =
    this?.javaClass?.name?.substringAfterLast('.')?.removePrefix("InternetRoute$")?.replace('$', '.') ?: "none"
