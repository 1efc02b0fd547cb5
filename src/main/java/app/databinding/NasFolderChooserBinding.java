/*
 * Abstract binding that keeps direct references to ten views and a nullable
 * NasFolderChooserViewModel. The views are two Buttons, an ImageButton, two TextViews, two
 * ImageViews, a RecyclerView, a LinearLayout and the RelativeLayout root. The concrete subclass
 * receives the view model through setViewModel. No inflate helper is declared, so every instance
 * comes from a subclass constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.zalriza.android.one.nas.viewmodel.NasFolderChooserViewModel;

public abstract class NasFolderChooserBinding extends ViewDataBinding {

    @NonNull
    public final Button cancelButton;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RecyclerView folderList;
    @NonNull
    public final ImageView upIcon;
    @NonNull
    public final ImageView newFolderIcon;
    @NonNull
    public final LinearLayout pathLayout;
    @NonNull
    public final TextView pathText;
    @NonNull
    public final ImageButton backButton;

    /**
     * Storage for the view model that the concrete binding reads. Null is permitted, which matches
     * the annotation on setViewModel.
     */
    @Nullable
    protected NasFolderChooserViewModel viewModel;

    /**
     * The parameter order differs from the field order: rootLayout comes before cancelButton, and
     * titleText comes before confirmButton. Subclasses must therefore pass views in this parameter
     * order, not in field order.
     */
    protected NasFolderChooserBinding(final Object component, final View view, final int localFieldCount, final RelativeLayout rootLayout, final Button cancelButton, final TextView titleText, final Button confirmButton, final RecyclerView folderList, final ImageView upIcon, final ImageView newFolderIcon, final LinearLayout pathLayout, final TextView pathText, final ImageButton backButton) {
        super(component, view, localFieldCount);
        this.rootLayout = rootLayout;
        this.cancelButton = cancelButton;
        this.titleText = titleText;
        this.confirmButton = confirmButton;
        this.folderList = folderList;
        this.upIcon = upIcon;
        this.newFolderIcon = newFolderIcon;
        this.pathLayout = pathLayout;
        this.pathText = pathText;
        this.backButton = backButton;
    }

    public abstract void setViewModel(@Nullable NasFolderChooserViewModel viewModel);
}
