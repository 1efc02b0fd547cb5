package app.mesh.config

/**
 * This model class contains the exception of a failed step, along with
 * a boolean whether this exception should allow the user to re-enter data
 * and optional actions to retry the setup or to skip the module.
 * [exception] the exception of the failed step
 * [isInternetConfigurationDone] whether the internet configuration is already done
 * [canReEnterData] whether this error can be fixed by re-entering the provided data
 * [actionToRetry] an optional action to retry the setup
 * [onSkipModule] an optional action to skip the module
 */
data class InitialSetupError(
    val exception: Exception,
    val isInternetConfigurationDone: Boolean,
    val canReEnterData: Boolean,
    val actionToRetry: (() -> Unit)? = null,
    val onSkipModule: (() -> Unit)? = null,
)
