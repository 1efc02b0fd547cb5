/*
 * Concrete binding for the image viewer layout that connects one ImageViewer view model to the
 * container's tap handling. setViewModel and change notifications from the observed view model set
 * dirty bits. executeBindings reads and clears those bits under the lock and, when a relevant bit
 * is set, installs or clears a click listener on containerLayout. The listener is a single reused
 * ViewModelClickHandler that forwards taps to the current view model's onViewTapped.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.nas.browser.ImageViewer;

public class ImageViewerFlipperBinding extends ImageViewerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each id here fixes the index its view gets in the mapBindings array; indexes 0 and 1,
        // the root and the container, are not in this table.
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.animationFlipper, 2);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.errorLayout, 3);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.emptyLayout, 4);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.progressBarSmall, 5);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.progressBar, 6);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.imageView, 7);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.overlayLayout, 8);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.titleView, 9);
        sViewsWithIds.put(de.zalriza.android.one.nas.R.id.touchImageView, 10);
    }

    // views
	@NonNull
	private final FrameLayout rootLayout;
    /**
     * Created lazily on the first bind with a non-null view model and reused afterwards, so
     * rebinding does not allocate a new listener.
     */
    private ViewModelClickHandler clickHandler;

    /**
     * Bit 0x1 means the view model was replaced or changed, and bit 0x2 means a full invalidate.
     * Starting at -1 sets every bit.
     */
    private long mDirtyFlags = -1L;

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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (55 == variableId) {
            setViewModel((ImageViewer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ImageViewer viewModel) {
        // Observation in slot 0 makes change notifications from this view model arrive at
        // onFieldChange with localFieldId 0.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }

    public ImageViewerFlipperBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Eleven slots: index 0 is the root, index 1 the container, and indexes 2 to 10 the views
        // listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ImageViewerFlipperBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (ooo.oxo.library.widget.TouchImageView) bindings[7]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ViewFlipper) bindings[2]
            );
        this.containerLayout.setTag(null);
        // The root FrameLayout is kept here rather than in the superclass, which has no field for
        // it.
        this.rootLayout = (FrameLayout) bindings[0];
		this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((app.nas.browser.ImageViewer) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(final ImageViewer ViewModel, final int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the binding dirty and triggers a rebind; notifications for
            // other property ids are ignored.
            case 0: {
                synchronized (this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.nas.browser.ImageViewer viewModel = this.viewModel;
        ViewModelClickHandler viewModelHandlersOnViewTappedAndroidViewViewAndroidViewViewViewModelClickHandlerOnViewTappedAndroidViewViewAndroidViewViewViewNull = null;

        // Example: setViewModel(null) leaves the flags at 0x1. The mask test passes, but the view
        // model check fails, so the local listener stays null and the container's click listener
        // is removed.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read (viewModel::onViewTapped), reusing one handler instance
                    if (clickHandler == null) {
                        clickHandler = new ViewModelClickHandler();
                    }
                    // setViewModel returns the handler itself for a non-null view model, so this
                    // assigns the shared listener.
                    viewModelHandlersOnViewTappedAndroidViewViewAndroidViewViewViewModelClickHandlerOnViewTappedAndroidViewViewAndroidViewViewViewNull = clickHandler.setViewModel(viewModel);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.containerLayout.setOnClickListener(viewModelHandlersOnViewTappedAndroidViewViewAndroidViewViewViewModelClickHandlerOnViewTappedAndroidViewViewAndroidViewViewViewNull);
        }
    }
	/**
	 * Holds the view model that taps are forwarded to; one instance is reused across binds and is
	 * rewired only by setViewModel.
	 */
	public static class ViewModelClickHandler implements android.view.View.OnClickListener{
		private ImageViewer value;
		public ViewModelClickHandler setViewModel(ImageViewer value) {
			this.value = value;
			// Returning null for a null value lets the caller clear the listener instead of
			// attaching one that would call onViewTapped on null.
			return this.value == null ? null : this;
		}
		@Override
		public void onClick(android.view.View arg0) {

                this.value.onViewTapped(arg0);
		}
	}
}
