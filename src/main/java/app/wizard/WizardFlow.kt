package app.wizard

open class WizardFlow(
    val route: String,
    @set:JvmName("assignSteps") var steps: List<WizardStep> = emptyList(),
) {
    companion object

    /** Modules hand their steps over in their init block. */
    fun setSteps(steps: List<WizardStep>) {
        this.steps = steps
    }

    /**
     * The route a module is entered at: its first step unless the module says otherwise. Throws
     * NoSuchElementException when steps is empty.
     */
    open fun getLastRoute(): String = steps.first().route

    /**
     * An unknown route and the last step both lead to "end_of_module".
     */
    open fun getNextRoute(currentRoute: String): String {
        val index = steps.indexOfFirst { it.route == currentRoute }

        return if (index > -1 && steps.size > index + 1) {
            steps[index + 1].route
        } else {
            // go to end of module
            "end_of_module"
        }
    }

    open fun getPreviousRoute(currentRoute: String): String? = null

    open fun onEnter() {
    }

    open fun onExit() {
    }

    open fun isBlocking(): Boolean = false
}
