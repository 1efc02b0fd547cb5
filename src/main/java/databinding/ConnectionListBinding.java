/*
 * Binds the connection_list layout, whose root is the RecyclerView itself, so the binding holds no
 * child views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.zalriza.android.branolia2.R;

/** View binding for layout connection_list: the popup list of ConnectionListView. */
public final class ConnectionListBinding implements ViewBinding {
    private final RecyclerView rootView;

    /**
     * Same object as rootView, exposed under its own name.
     */
    public final RecyclerView recyclerView;

    private ConnectionListBinding(RecyclerView rootView) {
        this.rootView = rootView;
        this.recyclerView = rootView;
    }

    @Override
    public RecyclerView getRoot() {
        return rootView;
    }

    public static ConnectionListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.connection_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Performs no lookups and only casts, so a root that is not a RecyclerView throws
     * ClassCastException.
     */
    public static ConnectionListBinding bind(View rootView) {
        return new ConnectionListBinding((RecyclerView) rootView);
    }
}
