/*
 * Finds and holds the single actionButton of the tfauth_single_action layout, whose root is cast
 * to LinearLayout. inflate builds the layout, adds it to the parent only when asked, and passes it
 * to bind. bind throws a NullPointerException naming the id when the button cannot be found.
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

/** View binding for layout tfauth_single_action: the blocked step of the two-factor confirmation, with one button back. */
public final class SingleActionBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final AvmButton actionButton;

    private SingleActionBinding(LinearLayout rootView, AvmButton actionButton) {
        this.rootView = rootView;
        this.actionButton = actionButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SingleActionBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the layout is inflated without parent layout parameters and stays
        // detached.
        return inflate(inflater, null, false);
    }

    public static SingleActionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tfauth_single_action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SingleActionBinding bind(View rootView) {
        int id;
        // id is set before the lookup so the exception message can name the missing view.
        id = R.id.actionButton;
        AvmButton actionButton = ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            return new SingleActionBinding((LinearLayout) rootView, actionButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
