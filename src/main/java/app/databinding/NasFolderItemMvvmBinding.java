/*
 * NetworkDeviceBinding that fills one file or folder row of nas_folder_item_mvvm from a
 * DeviceCardViewModel. setViewModel stores the model and requests a rebind. executeBindings
 * derives one flag, hasEntry, from whether the model and its entry exist, and that flag gates the
 * icon, the menu button and both click listeners, while the title and subtitle come from the model
 * whenever one is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.nas.browser.DeviceCardViewModel;

/**
 * NetworkDeviceBinding of layout nas_folder_item_mvvm. Without an entry (the list's footer) the
 * row shows nothing and takes no clicks.
 */
public class NasFolderItemMvvmBinding extends NetworkDeviceBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.container, 0);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.iconView, 1);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.titleView, 2);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.subtitleView, 3);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.menuButton, 4);
    }

    private long mDirtyFlags = -1L;

    public NasFolderItemMvvmBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private NasFolderItemMvvmBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (ImageView) bindings[1], (TextView) bindings[2],
                (TextView) bindings[3], (ImageView) bindings[4]);
        container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable DeviceCardViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == 55) {
            setViewModel((DeviceCardViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        final DeviceCardViewModel model = viewModel;
        // Example: a model whose getEntry() is null gives hasEntry false, so title and subtitle
        // still come from the model but the icon is hidden and no clicks are taken.
        boolean hasEntry = model != null && model.getEntry() != null;
        titleView.setText(model != null ? model.getTitle() : null);
        subtitleView.setText(model != null ? model.subtitle(getRoot().getContext()) : null);
        // INVISIBLE keeps the icon's space in the layout, unlike the GONE used for the menu
        // button.
        iconView.setVisibility(hasEntry ? View.VISIBLE : View.INVISIBLE);
        if (hasEntry) {
            // A folder gets nas_ic_folder and anything else nas_ic_file; with no entry the old
            // image stays in place but hidden.
            iconView.setImageResource(model.isFolder()
                    ? de.zalriza.android.one.nas.R.drawable.nas_ic_folder : de.zalriza.android.one.nas.R.drawable.nas_ic_file);
        }
        // The menu appears only with an entry and when the model reports it visible; otherwise it
        // is GONE.
        menuButton.setVisibility(hasEntry && model.isMenuVisible() ? View.VISIBLE : View.GONE);
        container.setOnClickListener(hasEntry ? model::onItemClicked : null);
        // setClickable is set explicitly because setOnClickListener with a listener makes the view
        // clickable, but passing null does not undo that.
        container.setClickable(hasEntry);
        menuButton.setOnClickListener(hasEntry ? model::onMenuClicked : null);
    }
}
