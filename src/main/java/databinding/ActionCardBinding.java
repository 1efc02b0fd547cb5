/*
 * Holds the views of the action_card layout so callers reach them through typed fields instead of
 * looking them up by id. Both inflate methods create the layout and hand its root to bind. bind
 * looks up each child view the binding needs and builds the binding only when every one of them is
 * present. The root is itself a LinearLayout and is exposed twice, as getRoot() and as cardView;
 * the other fields are the header parts, the two title texts, a flexbox area and eight AvmButton
 * instances. All fields are final and set once by the private constructor, so a binding always
 * refers to the views of one inflated layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.flexbox.FlexboxLayout;
import de.zalriza.android.adc.molecules.AvmButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.zalriza.android.branolia2.R;

/** View binding for layout action_card: the content of an ActionCardView. */
public final class ActionCardBinding implements ViewBinding {
    /**
     * The inflated root, returned by getRoot(); bind passes the same object here and to cardView.
     */
    private final LinearLayout rootView;

    /**
     * Same LinearLayout as rootView, since bind uses the root itself as the card instead of
     * looking up a child.
     */
    public final LinearLayout cardView;

    public final ImageView topBarGradient;

    public final FrameLayout headerLayout;

    public final FrameLayout headerLayoutOffset;

    public final View headerSeperator;

    public final TextView actionCardTitle;

    public final TextView subtitle;

    public final FlexboxLayout flexboxLayout;

    /**
     * The eight AvmButton fields from here on are all required by bind; a layout lacking any one
     * of them cannot produce a binding.
     */
    public final AvmButton actionCardLeftSecondary;

    public final LinearLayout rightButtonContainer;

    public final AvmButton actionCardRightPrimary;

    public final AvmButton actionCardRightGradient;

    public final AvmButton actionCardRightSecondary;

    public final AvmButton actionCardRightTertiary;

    public final AvmButton actionCardOkPrimary;

    public final AvmButton actionCardOkGradient;

    public final AvmButton actionCardOkTertiary;

    /**
     * Only bind calls this, after it has checked every looked-up view for null, so no field of a
     * built binding is null.
     */
    private ActionCardBinding(LinearLayout rootView, LinearLayout cardView, ImageView topBarGradient, FrameLayout headerLayout, FrameLayout headerLayoutOffset, View headerSeperator, TextView actionCardTitle, TextView subtitle, FlexboxLayout flexboxLayout, AvmButton actionCardLeftSecondary, LinearLayout rightButtonContainer, AvmButton actionCardRightPrimary, AvmButton actionCardRightGradient, AvmButton actionCardRightSecondary, AvmButton actionCardRightTertiary, AvmButton actionCardOkPrimary, AvmButton actionCardOkGradient, AvmButton actionCardOkTertiary) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.topBarGradient = topBarGradient;
        this.headerLayout = headerLayout;
        this.headerLayoutOffset = headerLayoutOffset;
        this.headerSeperator = headerSeperator;
        this.actionCardTitle = actionCardTitle;
        this.subtitle = subtitle;
        this.flexboxLayout = flexboxLayout;
        this.actionCardLeftSecondary = actionCardLeftSecondary;
        this.rightButtonContainer = rightButtonContainer;
        this.actionCardRightPrimary = actionCardRightPrimary;
        this.actionCardRightGradient = actionCardRightGradient;
        this.actionCardRightSecondary = actionCardRightSecondary;
        this.actionCardRightTertiary = actionCardRightTertiary;
        this.actionCardOkPrimary = actionCardOkPrimary;
        this.actionCardOkGradient = actionCardOkGradient;
        this.actionCardOkTertiary = actionCardOkTertiary;
    }

    /**
     * Narrows ViewBinding's View return type to LinearLayout, so callers need no cast.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment; the root then gets no layout parameters from a
     * parent, and a container that adds it later gives it that container's defaults.
     */
    public static ActionCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: when attachToParent is true, parent must be non-null, because parent.addView
     * is called on it directly.
     */
    public static ActionCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the call returns the layout's
        // own root rather than parent; a non-null parent still supplies the layout parameters for
        // that root.
        View root = inflater.inflate(R.layout.action_card, parent, false);
        if (attachToParent) {
            // Attaching by hand after inflation keeps root pointing at the inflated view, which is
            // what bind needs.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the 16 required children in a nested chain, each check guarding the next; the first
     * null stops the chain and falls through to the exception, and only a complete set reaches the
     * constructor.
     */
    public static ActionCardBinding bind(View rootView) {
        // Holds the id of the most recent lookup, so after a failed check it names exactly the
        // view that was missing.
        int id;
        // The root itself is the card's view.
        LinearLayout cardView = (LinearLayout) rootView;
        {
            // The root's cast to LinearLayout above has already thrown ClassCastException if the
            // root is some other view; from here on, failures are reported as missing views.
            id = R.id.topBarGradient;
            ImageView topBarGradient = ViewBindings.findChildViewById(rootView, id);
            if (topBarGradient != null) {
                id = R.id.headerLayout;
                FrameLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
                if (headerLayout != null) {
                    id = R.id.headerLayoutOffset;
                    FrameLayout headerLayoutOffset = ViewBindings.findChildViewById(rootView, id);
                    if (headerLayoutOffset != null) {
                        id = R.id.headerSeperator;
                        View headerSeperator = ViewBindings.findChildViewById(rootView, id);
                        if (headerSeperator != null) {
                            id = R.id.actionCardTitle;
                            TextView actionCardTitle = ViewBindings.findChildViewById(rootView, id);
                            if (actionCardTitle != null) {
                                id = R.id.subtitle;
                                TextView subtitle = ViewBindings.findChildViewById(rootView, id);
                                if (subtitle != null) {
                                    id = R.id.flexboxLayout;
                                    FlexboxLayout flexboxLayout = ViewBindings.findChildViewById(rootView, id);
                                    if (flexboxLayout != null) {
                                        id = R.id.actionCardLeftSecondary;
                                        AvmButton actionCardLeftSecondary = ViewBindings.findChildViewById(rootView, id);
                                        if (actionCardLeftSecondary != null) {
                                            id = R.id.rightButtonContainer;
                                            LinearLayout rightButtonContainer = ViewBindings.findChildViewById(rootView, id);
                                            if (rightButtonContainer != null) {
                                                id = R.id.actionCardRightPrimary;
                                                AvmButton actionCardRightPrimary = ViewBindings.findChildViewById(rootView, id);
                                                if (actionCardRightPrimary != null) {
                                                    id = R.id.actionCardRightGradient;
                                                    AvmButton actionCardRightGradient = ViewBindings.findChildViewById(rootView, id);
                                                    if (actionCardRightGradient != null) {
                                                        id = R.id.actionCardRightSecondary;
                                                        AvmButton actionCardRightSecondary = ViewBindings.findChildViewById(rootView, id);
                                                        if (actionCardRightSecondary != null) {
                                                            id = R.id.actionCardRightTertiary;
                                                            AvmButton actionCardRightTertiary = ViewBindings.findChildViewById(rootView, id);
                                                            if (actionCardRightTertiary != null) {
                                                                id = R.id.actionCardOkPrimary;
                                                                AvmButton actionCardOkPrimary = ViewBindings.findChildViewById(rootView, id);
                                                                if (actionCardOkPrimary != null) {
                                                                    id = R.id.actionCardOkGradient;
                                                                    AvmButton actionCardOkGradient = ViewBindings.findChildViewById(rootView, id);
                                                                    if (actionCardOkGradient != null) {
                                                                        id = R.id.actionCardOkTertiary;
                                                                        AvmButton actionCardOkTertiary = ViewBindings.findChildViewById(rootView, id);
                                                                        if (actionCardOkTertiary != null) {
                                                                            // Passes rootView, cast once more, both as the root
                                                                            // and through cardView as the card, so the two
                                                                            // fields are the same object.
                                                                            return new ActionCardBinding((LinearLayout) rootView, cardView, topBarGradient, headerLayout, headerLayoutOffset, headerSeperator, actionCardTitle, subtitle, flexboxLayout, actionCardLeftSecondary, rightButtonContainer, actionCardRightPrimary, actionCardRightGradient, actionCardRightSecondary, actionCardRightTertiary, actionCardOkPrimary, actionCardOkGradient, actionCardOkTertiary);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null. Example: if the layout lacks the subtitle view,
        // the chain stops right after setting id to R.id.subtitle, and the message carries that
        // resource's full name as Resources.getResourceName returns it.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
