/*
 * Finds and holds the guideLink text view of the remote_access_help layout, whose root is cast to
 * ScrollView. inflate builds the layout, adds it to the parent only when asked, and passes it to
 * bind. bind throws a NullPointerException naming the id when the text view is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.zalriza.android.branolia2.R;

/** View binding for layout remote_access_help: help on reaching the box from outside, with the link to the guide. */
public final class RemoteAccessHelpBinding implements ViewBinding {
    private final ScrollView rootView;

    public final TextView guideLink;

    private RemoteAccessHelpBinding(ScrollView rootView, TextView guideLink) {
        this.rootView = rootView;
        this.guideLink = guideLink;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static RemoteAccessHelpBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root is inflated without parent layout parameters and stays
        // detached.
        return inflate(inflater, null, false);
    }

    public static RemoteAccessHelpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; with attachToParent true the root is added to parent
        // by hand, so parent must then be non-null.
        View root = inflater.inflate(R.layout.remote_access_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RemoteAccessHelpBinding bind(View rootView) {
        int id;
        id = R.id.guideLink;
        TextView guideLink = ViewBindings.findChildViewById(rootView, id);
        if (guideLink != null) {
            return new RemoteAccessHelpBinding((ScrollView) rootView, guideLink);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
