package stephandler

/**
 * What a wizard step may ask of the wizard it is shown in (the wizard shell's
 * WizardScreen.WizardCallbacks). The steps call the same action under several names; each other
 * name hands on to one of the first ten actions.
 */
interface StepHandler {
    fun closeWizard()

    fun setCanGoBackward(canGoBackward: Boolean)

    /** Shows or hides the wizard's top bar. */
    fun showDialog(show: Boolean)

    fun showNextButton(show: Boolean)

    /** A completed step enables the next button. */
    fun setCompleted(completed: Boolean)

    fun showPreviousButton(show: Boolean)

    /** The next button shows its progress spinner. */
    fun showLoading(show: Boolean)

    /** Lets the wizard show its disconnect (reconnect) sheet while the box cannot be reached. */
    fun setDefaultErrorBottomSheetEnabled(enabled: Boolean)

    fun navigateToPreviousStep(route: String? = null)

    fun goToNextStep(completeCurrentStep: Boolean = true)

    var restarting: Boolean
    var shouldShowBackButton: Boolean
    /** The Wi-Fi credentials page's confirm (save, then reconnect) button, the wizard's Next: on while its fields are valid. */
    var shouldShowDisconnectButton: Boolean

    fun setNextEnabled(isEnabled: Boolean) = setCompleted(isEnabled)
    fun setCanMoveForward(canMove: Boolean) = setCompleted(canMove)
    fun setStepCompleted(completed: Boolean) = setCompleted(completed)
    fun setCanProceed(canProceed: Boolean) = setCompleted(canProceed)
    fun setContinueEnabled(enabled: Boolean) = setCompleted(enabled)
    fun setNextButtonEnabled(enabled: Boolean) = setCompleted(enabled)
    fun setCanGoForward(canGoForward: Boolean) = setCompleted(canGoForward)
    fun updateNextEnabled(enabled: Boolean) = setCompleted(enabled)
    fun markCompleted(completed: Boolean) = setCompleted(completed)
    fun markAsCompleted(completed: Boolean) = setCompleted(completed)
    fun setBlockProgress(canProceed: Boolean) = setCompleted(canProceed)
    fun allowNextButtonInWizard(allow: Boolean) = setCompleted(allow)
    fun setAcceptButtonEnabled(enabled: Boolean) = setCompleted(enabled)
    fun blockNextButton(block: Boolean) = setCompleted(!block)
    /** The wizard has no refresh of its own to block (its Next runs the step's onRefresh): Next stays as it is. */
    fun blockRefresh(block: Boolean) {}
    /** The loading step's finished states: the first step of the wizard, where Back is always off. */
    fun setCanGoBack(canGoOn: Boolean) = setCompleted(canGoOn)

    fun setNextButtonVisible(isVisible: Boolean) = showNextButton(isVisible)
    fun setNextVisible(visible: Boolean) = showNextButton(visible)
    fun setContinueVisible(visible: Boolean) = showNextButton(visible)
    fun showNextAction(show: Boolean) = showNextButton(show)
    fun showRefreshAction(show: Boolean) = showNextButton(show)

    fun setPrevButtonVisible(isVisible: Boolean) = showPreviousButton(isVisible)
    fun setBackVisible(visible: Boolean) = showPreviousButton(visible)
    fun setBackButtonVisible(visible: Boolean) = showPreviousButton(visible)
    fun showPreviousAction(show: Boolean) = showPreviousButton(show)

    fun setBackEnabled(enabled: Boolean) = setCanGoBackward(enabled)

    fun setNavigationVisible(visible: Boolean) {
        showNextButton(visible)
        showPreviousButton(visible)
    }

    fun setVisible(isVisible: Boolean) = setNavigationVisible(isVisible)

    fun setNavigationEnabled(enabled: Boolean) {
        setCompleted(enabled)
        setCanGoBackward(enabled)
    }

    fun setIsNavigationEnabled(enabled: Boolean) = setNavigationEnabled(enabled)

    /** Shows the skip button in place of the next button. */
    fun setSkipEnabled(enabled: Boolean)

    fun setLoading(isLoading: Boolean) = showLoading(isLoading)
    fun setLoadingState(isLoading: Boolean) = showLoading(isLoading)
    fun setBusy(busy: Boolean) = showLoading(busy)
    fun setShowLoading(show: Boolean) = showLoading(show)

    fun showReconnectBottomSheet(show: Boolean) = setDefaultErrorBottomSheetEnabled(show)
    fun showReconnectSheet(show: Boolean) = setDefaultErrorBottomSheetEnabled(show)
    fun setReconnectBottomSheetVisible(visible: Boolean) = setDefaultErrorBottomSheetEnabled(visible)
    fun setShowReconnectSheet(show: Boolean) = setDefaultErrorBottomSheetEnabled(show)
    fun setReconnectPending(pending: Boolean) = setDefaultErrorBottomSheetEnabled(pending)
    fun showErrorBottomSheet(show: Boolean) = setDefaultErrorBottomSheetEnabled(show)

    fun goNext(allowBack: Boolean = true) = goToNextStep(allowBack)
    fun goForward(completed: Boolean = true) = goToNextStep(completed)
    fun navigateNext(completed: Boolean = true) = goToNextStep(completed)
    fun next(completed: Boolean = true) = goToNextStep(completed)
    fun advance(completed: Boolean = true) = goToNextStep(completed)
    fun proceed(hasErrorImpact: Boolean = true) = goToNextStep(hasErrorImpact)
    fun navigateToNextStep(completed: Boolean = true) = goToNextStep(completed)
    fun goToNext(completed: Boolean = true) = goToNextStep(completed)
    fun triggerNextStep(completed: Boolean = true) = goToNextStep(completed)
    fun completeStep(completed: Boolean = true) = goToNextStep(completed)
    fun finishStep(completed: Boolean = true) = goToNextStep(completed)
    fun skipStep(completed: Boolean = true) = goToNextStep(completed)
    fun leaveStep(completed: Boolean = true) = goToNextStep(completed)

    fun goBack() = navigateToPreviousStep()
    fun goBackward() = navigateToPreviousStep()
    fun navigateBack() = navigateToPreviousStep()

    fun cancel() = closeWizard()
}
