/*
 * Wraps an inflated hint_card layout so callers get typed access to its text view. inflate creates
 * the views, and bind looks up the required text child, throwing if it is missing. The resulting
 * object holds the root and that text view for the caller to fill.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.zalriza.android.branolia2.R;

/** View binding for layout hint_card: the card of HintCardView and its text. */
public final class HintCardBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView hintCardText;

    private HintCardBinding(LinearLayout rootView, TextView hintCardText) {
        this.rootView = rootView;
        this.hintCardText = hintCardText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static HintCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HintCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so that it supplies layout params, and attaching is done by
        // hand afterwards. attachToParent true with a null parent therefore fails at addView.
        View root = inflater.inflate(R.layout.hint_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HintCardBinding bind(View rootView) {
        int id = R.id.hintCardText;
        TextView hintCardText = ViewBindings.findChildViewById(rootView, id);
        if (hintCardText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return new HintCardBinding((LinearLayout) rootView, hintCardText);
    }
}
