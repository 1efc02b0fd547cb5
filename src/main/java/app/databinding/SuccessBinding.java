/*
 * Finds and holds the successButton of the tfauth_success layout, whose root is cast to
 * LinearLayout. Both inflate overloads build the layout, add it to the parent only when asked, and
 * hand it to bind. bind throws a NullPointerException naming the id if the button is not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import de.zalriza.android.adc.molecules.AvmButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.zalriza.android.branolia2.R;

/** View binding for layout tfauth_success: the end of a successful two-factor confirmation. */
public final class SuccessBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final AvmButton successButton;

    private SuccessBinding(LinearLayout rootView, AvmButton successButton) {
        this.rootView = rootView;
        this.successButton = successButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SuccessBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SuccessBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater only takes layout parameters from
        // parent; attaching happens by hand just below.
        View root = inflater.inflate(R.layout.tfauth_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also works on a layout inflated elsewhere, as long as its root is a LinearLayout that
     * contains successButton.
     */
    public static SuccessBinding bind(View rootView) {
        int id;
        id = R.id.successButton;
        AvmButton successButton = ViewBindings.findChildViewById(rootView, id);
        if (successButton != null) {
            return new SuccessBinding((LinearLayout) rootView, successButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
