package app.nas.browser

/**
 * The NAS list's banner: the box's storage cannot be reached from the internet. "Activate" asks
 * for it (property ACTION_ACTIVATE), "close" hides the banner (property ACTION_DISMISS).
 */
class StatusViewModel : ObservableModel() {

    fun onActivateClicked() {
        notifyPropertyChanged(ACTION_ACTIVATE)
    }

    fun onDismissClicked() {
        notifyPropertyChanged(ACTION_DISMISS)
    }

    companion object {
        const val ACTION_DISMISS = 5
        const val ACTION_ACTIVATE = 14
    }
}
