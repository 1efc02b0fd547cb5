/*
 * Gives fragments a fixed setup path: onCreateView inflates the layout named by
 * fragmentLayoutResId, and onViewCreated then passes that view to initLayout, where subclasses do
 * their setup.
 */
package fragment.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    abstract val fragmentLayoutResId: Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves attaching the view to the fragment framework, while container still
        // supplies the layout parameters.
        return inflater.inflate(fragmentLayoutResId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLayout(view, savedInstanceState)
    }

    abstract fun initLayout(view: View, savedInstanceState: Bundle?)

    val supportActivity: AppCompatActivity?
        get() = activity as AppCompatActivity?
}
