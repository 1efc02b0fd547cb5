/*
 * View binding for the onboarding screen. bind looks up the page indicator, the view pager and
 * three buttons under a ConstraintLayout root, and throws with the missing view's resource name if
 * any lookup fails. inflate and inflateAttached inflate the onboarding layout, add it to a parent
 * if asked, and pass the result to bind. The root layout also serves as the content layout.
 */
package app.ui.pager;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.zalriza.android.adc.molecules.AvmButton;
import de.zalriza.android.adc.molecules.AvmViewPager;
import de.zalriza.android.adc.molecules.indicator.CirclePageIndicator;

import onboarding.OnboardingIds;
import onboarding.OnboardingLayouts;

public final class OnboardingBinding implements ViewBinding {
    public final AvmButton button;

    public final ConstraintLayout contentLayout;

    public final CirclePageIndicator pageIndicator;

    public final AvmButton secondButton;

    public final AvmButton thirdButton;

    public final AvmViewPager introPager;

    /**
     * Returned by getRoot; bind passes the same instance as contentLayout.
     */
    private final ConstraintLayout rootLayout;

    private OnboardingBinding(ConstraintLayout rootLayout, ConstraintLayout contentLayout, CirclePageIndicator pageIndicator, AvmButton button, AvmButton secondButton, AvmViewPager viewPager, AvmButton thirdButton) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.pageIndicator = pageIndicator;
        this.button = button;
        this.secondButton = secondButton;
        this.introPager = viewPager;
        this.thirdButton = thirdButton;
    }

    public static OnboardingBinding bind(View view) {
        // The cast throws ClassCastException if the given view is not a ConstraintLayout.
        ConstraintLayout layout = (ConstraintLayout) view;
        // id is updated before each lookup, so the error below names the first view that was not
        // found; lookups stop at that miss.
        int id = OnboardingIds.pageIndicator;
        CirclePageIndicator pageIndicator = ViewBindings.findChildViewById(view, id);
        if (pageIndicator != null) {
            id = OnboardingIds.button;
            AvmButton button = ViewBindings.findChildViewById(view, id);
            if (button != null) {
                id = OnboardingIds.secondButton;
                AvmButton secondButton = ViewBindings.findChildViewById(view, id);
                if (secondButton != null) {
                    id = OnboardingIds.viewPager;
                    AvmViewPager viewPager = ViewBindings.findChildViewById(view, id);
                    if (viewPager != null) {
                        id = OnboardingIds.thirdButton;
                        AvmButton thirdButton = ViewBindings.findChildViewById(view, id);
                        // The root is passed twice, as both root and content layout.
                        if (thirdButton != null)
                            return new OnboardingBinding(layout, layout, pageIndicator, button, secondButton, viewPager, thirdButton);
                    }
                }
            }
        }
        // Reached only after a null lookup; getResourceName throws its own exception if id has no
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static OnboardingBinding inflate(LayoutInflater inflater) {
        // With no parent, no parent layout params are applied to the root.
        return inflateAttached(inflater, null, false);
    }

    public static OnboardingBinding inflateAttached(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and adding by hand makes the returned view the layout root, not the
        // parent; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(OnboardingLayouts.onboarding, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
