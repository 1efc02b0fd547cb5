/*
 * Shows a TitleResource's title in the single TextView that forms the
 * list_item_comfort_section_header layout. inflate casts the inflated root to TextView.
 * setSectionHeaderItem keeps the item and writes its text at once, so the header changes only when
 * an item is set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import de.zalriza.android.one.R;
import notice.TitleResource;

/** Binding for layout list_item_comfort_section_header: a section title of the comfort list. */
public final class SectionHeaderItemBinding implements ViewBinding {
    private final TextView rootView;
    private TitleResource sectionHeaderItem;
    private LifecycleOwner lifecycleOwner;

    private SectionHeaderItemBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public TitleResource getSectionHeaderItem() {
        return sectionHeaderItem;
    }

    public void setSectionHeaderItem(TitleResource item) {
        this.sectionHeaderItem = item;
        if (item != null) {
            // Passes the string resource id, so the TextView resolves it through its own context's
            // resources.
            rootView.setText(item.getTitleResource());
        } else {
            // Null clears the text instead of keeping the previous header.
            rootView.setText(null);
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public static SectionHeaderItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_comfort_section_header, parent, false);
        // The inflater itself never attaches; the root is added to parent only when attachToParent
        // is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return new SectionHeaderItemBinding((TextView) root);
    }
}
