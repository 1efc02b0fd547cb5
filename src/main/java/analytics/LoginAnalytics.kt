/*
 * Turns the outcome of a credentials entry into one analytics event whose name depends on success.
 * Every optional input becomes a string or a 0/1 parameter, so a nullable value still produces its
 * key. The password-pattern flags are added only for rejected attempts. Any exceptionInfos entries
 * are appended last, with their values turned into strings.
 */
package analytics

public object LoginAnalytics {

    private fun contextPair(pelriRio: Boolean) = "app_context" to if (pelriRio) "app_context_box_setup" else "app_context_general"

    private fun booleanPair(
        name: String,
        value: Boolean?
    ): Pair<String, Int> {
        // Null and false both map to 0, so a missing value cannot be told apart from false.
        return name to if (value == true) 1 else 0
    }

    private fun stringPair(
        name: String,
        value: Any?
    ): Pair<String, String> {
        // A null value becomes the text "null". For example, retryCount null gives "retryCount" to
        // "null".
        return name to value.toString()
    }

    public fun logCredentialsEntered(
        success: Boolean,
        pelriRio: Boolean,
        retryCount: Int?,
        userCount: Int?,
        loginType: String?,
        isFritzUser: Boolean?,
        isLastUsedUser: Boolean?,
        userSelectionVisible: Boolean?,
        boxHasDefaultPassword: Boolean?,
        autoLogin: Boolean?,
        isWifiKeyPattern: Boolean?,
        isFactoryPasswordPattern: Boolean?,
        isSamplePassword: Boolean?,
        appWasAlreadyInitialized: Boolean?,
        exceptionInfos: Map<String, Any>?
    ) {
        // The parameter order is the ten base pairs, then the three failure flags (only when
        // rejected), then the exceptionInfos entries. The list is converted to an array so it can
        // be spread into the vararg.
        AnalyticsHelper.logEvent(
            if (success) "box_credentials_entered_accepted" else "box_credentials_entered_rejected",
            *(
                listOf(
                    contextPair(pelriRio),
                    stringPair("retryCount", retryCount),
                    stringPair("userCount", userCount),
                    stringPair("loginType", loginType),
                    booleanPair("isFritzUser", isFritzUser),
                    booleanPair("isLastUsedUser", isLastUsedUser),
                    booleanPair("userSelectionVisible", userSelectionVisible),
                    booleanPair("boxHasDefaultPassword", boxHasDefaultPassword),
                    booleanPair("autoLogin", autoLogin),
                    booleanPair("appWasAlreadyInitialized", appWasAlreadyInitialized)
                ) + (if (!success) listOf(
                    booleanPair("isSamplePassword", isSamplePassword),
                    booleanPair("isWifiKeyPattern", isWifiKeyPattern),
                    booleanPair("isFactoryPasswordPattern", isFactoryPasswordPattern)

                ) else emptyList()) + exceptionInfos.orEmpty().map { it.key to it.value.toString() }
                ).toTypedArray()
        )
    }
}
