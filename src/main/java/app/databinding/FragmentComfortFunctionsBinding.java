/*
 * Data binding for fragment_comfort_functions with nothing to bind: the constructor casts the root
 * to the SwipeRefreshLayout and finds the RecyclerView, and every binding hook does nothing.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.zalriza.android.one.R;

/**
 * Binding for layout fragment_comfort_functions: the comfort tab's list in its swipe-to-refresh
 * layout. It has no variables; the fragment fills the list through its adapter.
 */
public class FragmentComfortFunctionsBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout comfortSwiperefreshlayout;
    @NonNull
    public final RecyclerView comfortRecyclerview;

    public FragmentComfortFunctionsBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // A local field count of 0 means no observable objects are tracked, which fits
        // onFieldChange always returning false.
        super(bindingComponent, root, 0);
        this.comfortSwiperefreshlayout = (SwipeRefreshLayout) root;
        this.comfortRecyclerview = root.findViewById(R.id.comfort_recyclerview);
        // Clearing the root's layout tag and then calling setRootTag associates this binding with
        // the root view.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, since executeBindings has nothing to apply even after invalidateAll
        // requests a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
