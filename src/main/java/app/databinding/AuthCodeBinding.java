/*
 * Inflates or wraps the tfauth_auth_code layout and holds its three text views as fields. Both
 * inflate methods end in bind, which looks the views up under the root and fails with the missing
 * view's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.zalriza.android.branolia2.R;

/** View binding for layout tfauth_auth_code: the code to dial on a telephony device for the two-factor confirmation, with more information on request. */
public final class AuthCodeBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView authCodeText;

    public final TextView moreInfoButton;

    public final TextView tfauthStartedTextMoreInfo;

    private AuthCodeBinding(LinearLayout rootView, TextView authCodeText, TextView moreInfoButton, TextView tfauthStartedTextMoreInfo) {
        this.rootView = rootView;
        this.authCodeText = authCodeText;
        this.moreInfoButton = moreInfoButton;
        this.tfauthStartedTextMoreInfo = tfauthStartedTextMoreInfo;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AuthCodeBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the layout's root layout parameters are not applied until
        // a caller adds the view somewhere.
        return inflate(inflater, null, false);
    }

    public static AuthCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false and added by hand, so the parent still supplies layout
        // parameters; parent must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.tfauth_auth_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AuthCodeBinding bind(View rootView) {
        // id holds the view being looked up at each step, so the exception names the first one
        // missing: without moreInfoButton, the message names R.id.moreInfoButton.
        int id;
        id = R.id.authCodeText;
        TextView authCodeText = ViewBindings.findChildViewById(rootView, id);
        if (authCodeText != null) {
            id = R.id.moreInfoButton;
            TextView moreInfoButton = ViewBindings.findChildViewById(rootView, id);
            if (moreInfoButton != null) {
                id = R.id.tfauthStartedTextMoreInfo;
                TextView tfauthStartedTextMoreInfo = ViewBindings.findChildViewById(rootView, id);
                if (tfauthStartedTextMoreInfo != null) {
                    // The root must be a LinearLayout; any other root type fails this cast.
                    return new AuthCodeBinding((LinearLayout) rootView, authCodeText, moreInfoButton, tfauthStartedTextMoreInfo);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
