/*
 * Wraps the inflated tfauth_back_key layout, whose root is a LinearLayout with no child views
 * looked up by the binding; inflate builds the view and bind only checks and casts it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;


import de.zalriza.android.branolia2.R;

/** View binding for layout tfauth_back_key: the running two-factor confirmation, which waits for a key on the box. */
public final class BackKeyBinding implements ViewBinding {
    private final LinearLayout rootView;


    private BackKeyBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static BackKeyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BackKeyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching lets the parent supply layout
        // parameters; the view is added afterwards only when attachToParent is true.
        View root = inflater.inflate(R.layout.tfauth_back_key, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BackKeyBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new BackKeyBinding((LinearLayout) rootView);
    }
}
