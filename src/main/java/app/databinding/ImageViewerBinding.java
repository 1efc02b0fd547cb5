/*
 * Declares the view fields of the image viewer layout and the ImageViewer view model slot that
 * subclasses fill. The constructor only stores the views it is given, and the static inflate
 * methods create the concrete binding for that layout, with the three-argument one passing the
 * default binding component.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ImageViewerBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.LinearLayout containerLayout;

    @NonNull
    public final android.widget.RelativeLayout overlayLayout;

    @NonNull
    public final android.widget.ProgressBar progressBar;

    @NonNull
    public final android.widget.ImageView imageView;

    @NonNull
    public final android.widget.ProgressBar progressBarSmall;

    @NonNull
    public final android.widget.RelativeLayout errorLayout;

    @NonNull
    public final android.widget.RelativeLayout emptyLayout;

    @NonNull
    public final android.widget.TextView titleView;

    @NonNull
    public final android.widget.ViewFlipper viewFlipper;

    @NonNull
    public final ooo.oxo.library.widget.TouchImageView touchImageView;

    /**
     * Set by the subclass setViewModel; the base class never reads it.
     */
    protected app.nas.browser.ImageViewer viewModel;

    /**
     * The parameter order differs from the field order, so subclasses must pass each view in its
     * parameter position; each argument is stored as given.
     */
    protected ImageViewerBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.LinearLayout containerLayout
        , android.widget.RelativeLayout overlayLayout
        , android.widget.ImageView imageView
        , ooo.oxo.library.widget.TouchImageView touchImageView
        , android.widget.ProgressBar progressBar
        , android.widget.ProgressBar progressBarSmall
        , android.widget.RelativeLayout errorLayout
        , android.widget.RelativeLayout emptyLayout
        , android.widget.TextView titleView
        , android.widget.ViewFlipper viewFlipper
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.overlayLayout = overlayLayout;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.progressBarSmall = progressBarSmall;
        this.errorLayout = errorLayout;
        this.emptyLayout = emptyLayout;
        this.titleView = titleView;
        this.viewFlipper = viewFlipper;
        this.touchImageView = touchImageView;
    }
    @NonNull
    public static ImageViewerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with DataBindingUtil's default component, so
        // callers need not supply one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ImageViewerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Casts the result of inflateInternal for R.layout.fragment_image_viewer to ImageViewerBinding.
        // attachToRoot has the same meaning as in LayoutInflater.
        return androidx.databinding.ViewDataBinding.<ImageViewerBinding>inflateInternal(inflater, de.zalriza.android.one.nas.R.layout.fragment_image_viewer, root, attachToRoot, component);
    }
    /**
     * Subclasses decide how setting the view model updates their dirty state and schedules a
     * rebind.
     */
    public abstract void setViewModel(@Nullable app.nas.browser.ImageViewer viewmodel);
}
