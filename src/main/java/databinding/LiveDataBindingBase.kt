package databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData

/**
 * Base of the hand-written data bindings of this package (the layouts' binding expressions, as
 * the databinding compiler would generate them): every LiveData that [executeBindings] reads is
 * registered under its own slot, and a change of any of them binds the views again once the
 * lifecycle owner is started.
 */
abstract class LiveDataBindingBase(root: View, liveDataCount: Int) :
    ViewDataBinding(null as Any?, root, liveDataCount) {

    private var dirty = true

    init {
        setRootTag(root)
    }

    /** Registers [liveData] in [slot] and returns its value. */
    protected fun <T> observe(slot: Int, liveData: LiveData<T>?): T? {
        updateLiveDataRegistration(slot, liveData)
        return liveData?.value
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        dirty = true
        return true
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun hasPendingBindings(): Boolean = dirty

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    final override fun executeBindings() {
        dirty = false
        bind()
    }

    /** Reads the bound values and sets the views. */
    protected abstract fun bind()
}
