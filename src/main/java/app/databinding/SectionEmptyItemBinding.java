/*
 * Fills a single TextView, which is the whole list_item_comfort_section_empty layout, from a
 * Notice. inflate casts the inflated root to TextView and needs no child lookup. setViewModel
 * keeps the notice and writes its text at once, so the row changes only when a new notice is set.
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

/** Binding for layout list_item_comfort_section_empty: a notice of the comfort list. */
public final class SectionEmptyItemBinding implements ViewBinding {
    private final TextView rootView;
    private Notice viewModel;
    private LifecycleOwner lifecycleOwner;

    private SectionEmptyItemBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public Notice getViewModel() {
        return viewModel;
    }

    /** Shows the notice's title, followed by its attention text when it has one. */
    public void setViewModel(Notice item) {
        this.viewModel = item;
        // A null notice clears the text, so a recycled row shows nothing left over from its
        // previous item.
        if (item == null) {
            rootView.setText(null);
            return;
        }
        String text = rootView.getContext().getString(item.getTitleResource());
        String attention = item.getAttention();
        // A null or empty attention leaves just the title; otherwise one space joins them, so
        // title "Updates" and attention "3" give "Updates 3".
        rootView.setText(attention == null || attention.isEmpty() ? text : text + " " + attention);
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public static SectionEmptyItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_comfort_section_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SectionEmptyItemBinding((TextView) root);
    }
}
