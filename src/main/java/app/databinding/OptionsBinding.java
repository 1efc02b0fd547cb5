/*
 * Finds and holds the two buttons of the tfauth_options layout. Both inflate overloads inflate the
 * layout, attach it to the parent when asked, and hand the root to bind. bind looks up each button
 * by id and builds the binding, or throws when one of them is absent.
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

/** View binding for layout tfauth_options: the summary of a stopped two-factor confirmation, with a button back and one to the settings. */
public final class OptionsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final AvmButton networkButton;

    public final AvmButton settingsButton;

    private OptionsBinding(LinearLayout rootView, AvmButton networkButton, AvmButton settingsButton) {
        this.rootView = rootView;
        this.networkButton = networkButton;
        this.settingsButton = settingsButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static OptionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the parent only supplies layout parameters; the root
        // is added to the parent afterwards, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.tfauth_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OptionsBinding bind(View rootView) {
        // id keeps the last id looked up, so the exception names the view that was missing: with
        // networkButton found and settingsButton absent it holds R.id.settingsButton.
        int id;
        id = R.id.networkButton;
        AvmButton networkButton = ViewBindings.findChildViewById(rootView, id);
        if (networkButton != null) {
            id = R.id.settingsButton;
            AvmButton settingsButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton != null) {
                return new OptionsBinding((LinearLayout) rootView, networkButton, settingsButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
