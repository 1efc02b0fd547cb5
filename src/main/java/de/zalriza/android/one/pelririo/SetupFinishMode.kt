/*
 * Ways setup can end, carried in AppSetupInfo.setupFlow.
 */
package de.zalriza.android.one.pelririo

enum class SetupFinishMode {
    FINISH_WITH_AUTO_LOGIN,
    FINISH_WITH_BOX_SEARCH,
    FINISH_WITHOUT_APP_SETUP,
    FINISH_WITH_APP_INSTANCE_MORE_REPEATER
}
