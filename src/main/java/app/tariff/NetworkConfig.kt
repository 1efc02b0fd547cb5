package app.tariff

/**
 * The credentials a provider asks for (the box's setup API names them so); each may be null.
 */
interface NetworkConfig {

    val username: String?
    val password: String?
    val startCode: String?
    val fiberInstallationId: String?
    val lineIdentification: String?
    val userNumber: String?
    val mobile: WanConnection?
}
