/*
 * Base fragment with a lateinit listener that must be set before use.
 */
package app.ui.fragments

import androidx.fragment.app.Fragment
import app.fragments.SectionListener

abstract class ListenerFragment : Fragment() {

    lateinit var listener: SectionListener
}
