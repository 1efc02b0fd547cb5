/*
 * Shows the current error scenario of a box search view model: the title, message and main button
 * text come from the scenario's screen, and three buttons forward clicks to the model. Views are
 * looked up once at construction, while both the click handlers and bind read the current
 * viewModel, so the model can be assigned or replaced after inflation.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import de.zalriza.android.adc.boxsearch.viewmodel.BoxSearchViewModel2
import de.zalriza.android.branolia2.R

/**
 * Binding of box_search_host (BoxSearchHostFragment): title, text and button of the error
 * scenario that [viewModel] shows, and the buttons for the IP input and the onboarding.
 */
class BoxSearchHostBinding private constructor(root: View) : LiveDataBindingBase(root, 1) {

    val boxSearchErrorCoordinator: CoordinatorLayout = root.findViewById(R.id.box_search_error_coordinator)
    private val title: TextView = root.findViewById(R.id.box_search_error_title)
    private val message: TextView = root.findViewById(R.id.box_search_error_message)
    private val button: Button = root.findViewById(R.id.box_search_error_button)

    var viewModel: BoxSearchViewModel2? = null
        set(value) {
            field = value
            invalidateAll()
        }

    init {
        // The listeners read viewModel when clicked, not when registered, so they follow later
        // assignments and do nothing while it is null.
        button.setOnClickListener { viewModel?.onErrorButtonClicked() }
        root.findViewById<View>(R.id.box_search_error_ip_button).setOnClickListener { viewModel?.onIpInputClicked() }
        root.findViewById<View>(R.id.box_search_error_onboarding_button).setOnClickListener { viewModel?.onOnboardingClicked() }
    }

    override fun bind() {
        // Returns early, keeping the texts last set, when viewModel, its current scenario or that
        // scenario's screen is null.
        val screen = observe(0, viewModel?.currentErrorScenario)?.screen ?: return
        title.setText(screen.title)
        message.setText(screen.message)
        button.setText(screen.button)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BoxSearchHostBinding =
            BoxSearchHostBinding(inflater.inflate(R.layout.box_search_host, null, false))
    }
}
