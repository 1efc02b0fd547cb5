/*
 * Binds the five child views of the avm_button layout, which is merged into an existing view
 * instead of having a root of its own. inflate adds the layout's children to the given parent and
 * then binds against that parent, so getRoot() returns the parent, not a new view. bind looks up
 * each child in a fixed order and throws, naming the first one it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.zalriza.android.branolia2.R;

/**
 * View binding for the content of AvmButton (layout avm_button, a merge into the button itself).
 */
public final class AvmButtonBinding implements ViewBinding {
    /**
     * The view the children were merged into, which is the parent passed to inflate.
     */
    private final View rootView;

    public final ProgressBar avmButtonProgressStart;

    public final AppCompatImageView avmButtonIconStart;

    public final AppCompatTextView avmButtonText;

    public final AppCompatImageView avmButtonIconEnd;

    public final ProgressBar avmButtonProgressEnd;

    private AvmButtonBinding(View rootView, ProgressBar avmButtonProgressStart, AppCompatImageView avmButtonIconStart,
            AppCompatTextView avmButtonText, AppCompatImageView avmButtonIconEnd, ProgressBar avmButtonProgressEnd) {
        this.rootView = rootView;
        this.avmButtonProgressStart = avmButtonProgressStart;
        this.avmButtonIconStart = avmButtonIconStart;
        this.avmButtonText = avmButtonText;
        this.avmButtonIconEnd = avmButtonIconEnd;
        this.avmButtonProgressEnd = avmButtonProgressEnd;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /** Inflates the content into parent, which a merge layout needs. */
    public static AvmButtonBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A merge layout has no root of its own, so inflating it needs a parent to receive its
        // children; a null parent is rejected before inflation starts.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent, so the children end up directly inside it.
        inflater.inflate(R.layout.avm_button, parent);
        return bind(parent);
    }

    public static AvmButtonBinding bind(View rootView) {
        // id starts at the first lookup and advances with each one, so the exception below names
        // the first missing view; for example, a missing text view leaves it at
        // R.id.avmButtonText.
        int id = R.id.avmButtonProgressStart;
        ProgressBar avmButtonProgressStart = ViewBindings.findChildViewById(rootView, id);
        if (avmButtonProgressStart != null) {
            id = R.id.avmButtonIconStart;
            AppCompatImageView avmButtonIconStart = ViewBindings.findChildViewById(rootView, id);
            if (avmButtonIconStart != null) {
                id = R.id.avmButtonText;
                AppCompatTextView avmButtonText = ViewBindings.findChildViewById(rootView, id);
                if (avmButtonText != null) {
                    id = R.id.avmButtonIconEnd;
                    AppCompatImageView avmButtonIconEnd = ViewBindings.findChildViewById(rootView, id);
                    if (avmButtonIconEnd != null) {
                        id = R.id.avmButtonProgressEnd;
                        ProgressBar avmButtonProgressEnd = ViewBindings.findChildViewById(rootView, id);
                        if (avmButtonProgressEnd != null) {
                            return new AvmButtonBinding(rootView, avmButtonProgressStart, avmButtonIconStart,
                                    avmButtonText, avmButtonIconEnd, avmButtonProgressEnd);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
