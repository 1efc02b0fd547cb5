package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.homenetwork2.MeshModelGroupViewModel;
import de.zalriza.android.branolia2.R;

/** Binding for layout text_binding_base: a group header of the home network list. */
public final class TextBindingBase implements ViewBinding {
    private final TextView rootView;

    public final TextView headerText;

    private MeshModelGroupViewModel viewModel;

    private TextBindingBase(TextView rootView) {
        this.rootView = rootView;
        this.headerText = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public MeshModelGroupViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(MeshModelGroupViewModel viewModel) {
        this.viewModel = viewModel;
        headerText.setText(viewModel.getDisplayName(rootView.getContext()));
    }

    /** The values are shown as soon as the view model is set. */
    public void executePendingBindings() {
    }

    public static TextBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.text_binding_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextBindingBase bind(View rootView) {
        return new TextBindingBase((TextView) rootView);
    }
}
