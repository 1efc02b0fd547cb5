/*
 * Declares the data-binding class for the NAS tab's layout: its views as final fields and the
 * presenter the layout binds to. A concrete subclass implements setViewModel, storing into
 * viewModel and applying it to the views. getViewModel only reads that field. inflate goes through
 * the data-binding library with its default component.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.nas.browser.NasBrowserPresenter;
import de.zalriza.android.one.nas.fastscroll.FastScrollRecyclerView;

/**
 * Binding of the NAS tab (nas_fragment_mvvm): the file list in its pull-to-refresh frame and the
 * view shown while a folder is empty.
 */
public abstract class FragmentNasBinding extends ViewDataBinding {

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final FastScrollRecyclerView fileList;
    @NonNull
    public final LinearLayout emptyContainer;
    @NonNull
    public final ImageView emptyImage;

    /**
     * Null until setViewModel is called; it is protected so the subclass can store into it.
     */
    @Nullable
    protected NasBrowserPresenter viewModel;

    /**
     * localFieldCount is passed through to the library's base class, which tracks that many
     * observed fields of the layout.
     */
    protected FragmentNasBinding(Object bindingComponent, View root, int localFieldCount,
                                 SwipeRefreshLayout swipeRefresh, FastScrollRecyclerView fileList,
                                 LinearLayout emptyContainer, ImageView emptyImage) {
        super(bindingComponent, root, localFieldCount);
        this.swipeRefresh = swipeRefresh;
        this.fileList = fileList;
        this.emptyContainer = emptyContainer;
        this.emptyImage = emptyImage;
    }

    @Nullable
    public NasBrowserPresenter getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable NasBrowserPresenter viewModel);

    @NonNull
    public static FragmentNasBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<FragmentNasBinding>inflateInternal(inflater, de.zalriza.android.one.nas.R.layout.nas_fragment_mvvm,
                root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
