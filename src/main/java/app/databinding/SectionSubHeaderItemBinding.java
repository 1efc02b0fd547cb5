/*
 * Shows a Notice in the single TextView that forms the list_item_comfort_section_subheader layout.
 * inflate casts the inflated root to TextView. setSectionSubHeaderItem keeps the notice and writes
 * its text straight away, resolving the title resource through the view's context.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import de.zalriza.android.one.R;
import notice.Notice;

/** Binding for layout list_item_comfort_section_subheader: a notice of the comfort list. */
public final class SectionSubHeaderItemBinding implements ViewBinding {
    private final TextView rootView;
    private Notice sectionSubHeaderItem;
    private LifecycleOwner lifecycleOwner;

    private SectionSubHeaderItemBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public Notice getSectionSubHeaderItem() {
        return sectionSubHeaderItem;
    }

    /** Shows the notice's title, followed by its attention text when it has one. */
    public void setSectionSubHeaderItem(Notice item) {
        this.sectionSubHeaderItem = item;
        // A null notice clears the text and stops before any resource lookup.
        if (item == null) {
            rootView.setText(null);
            return;
        }
        String text = rootView.getContext().getString(item.getTitleResource());
        String attention = item.getAttention();
        // A null or empty attention shows the title alone; otherwise a single space joins title
        // and attention, so "Guest access" plus "off" gives "Guest access off".
        rootView.setText(attention == null || attention.isEmpty() ? text : text + " " + attention);
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public static SectionSubHeaderItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach; the root is added to parent only when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.list_item_comfort_section_subheader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SectionSubHeaderItemBinding((TextView) root);
    }
}
