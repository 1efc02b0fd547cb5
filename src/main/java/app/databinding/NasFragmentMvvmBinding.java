/*
 * FragmentNasBinding for nas_fragment_mvvm that passes the swipe layout, file list, empty
 * container and empty image to the superclass and keeps a NasBrowserPresenter. The only binding it
 * applies is the empty image's click listener, pointing at the presenter's onAddClicked, so other
 * view state is not set here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.nas.browser.NasBrowserPresenter;
import bindings.FragmentNasBinding;
import de.zalriza.android.one.nas.fastscroll.FastScrollRecyclerView;

/**
 * FragmentNasBinding of layout nas_fragment_mvvm. The fragment itself follows the presenter's
 * properties (list, empty view, refresh), so the binding holds the presenter and joins the add
 * button (emptyImage, android:onClick="@{viewModel::onAddClicked}") to it.
 */
public class NasFragmentMvvmBinding extends FragmentNasBinding {

    /**
     * Slots for mapBindings: swipe layout 1, file list 2, empty container 3, empty image 4; slot 0
     * is read in the constructor and its tag cleared.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.swipeRefresh, 1);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.fileList, 2);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.emptyContainer, 3);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.emptyImage, 4);
    }

    /**
     * Starts at -1 so a rebind is pending from construction; invalidateAll in the constructor then
     * sets 0x2.
     */
    private long mDirtyFlags = -1L;

    public NasFragmentMvvmBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private NasFragmentMvvmBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (SwipeRefreshLayout) bindings[1], (FastScrollRecyclerView) bindings[2],
                (LinearLayout) bindings[3], (ImageView) bindings[4]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable NasBrowserPresenter viewModel) {
        // Changing the presenter only flags and schedules a rebind; the click listener still
        // points at the old presenter until executeBindings runs.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 55 sets the presenter; other ids return false.
        if (variableId == 55) {
            setViewModel((NasBrowserPresenter) variable);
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
        NasBrowserPresenter model = viewModel;
        // The method reference is bound to the presenter read here, and a null presenter removes
        // the listener.
        emptyImage.setOnClickListener(model != null ? model::onAddClicked : null);
    }
}
