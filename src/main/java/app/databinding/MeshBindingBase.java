package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.homenetwork2.MeshViewModel;
import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.homenetwork.view.MeshBindingsKt;
import de.zalriza.android.one.homenetwork.view.MeshView;

/**
 * Binding for layout mesh_binding_base: the mesh overview at the top of the home network list,
 * which shows the view model's mesh tree while the lifecycle owner is started.
 */
public final class MeshBindingBase implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView meshHeaderText;
    public final MeshView meshView;

    private MeshViewModel viewModel;
    private LifecycleOwner lifecycleOwner;

    private MeshBindingBase(LinearLayout rootView, TextView meshHeaderText, MeshView meshView) {
        this.rootView = rootView;
        this.meshHeaderText = meshHeaderText;
        this.meshView = meshView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public MeshViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(MeshViewModel viewModel) {
        this.viewModel = viewModel;
        meshHeaderText.setText(viewModel.getMeshViewHeaderViewModel().getDisplayName(rootView.getContext()));
        MeshBindingsKt.bindDeviceClickListener(meshView, viewModel.createNodeListener());
        if (lifecycleOwner != null) {
            viewModel.getWelreVex().observe(lifecycleOwner, tree -> MeshBindingsKt.bindMeshData(meshView, tree));
            viewModel.getVisibility().observe(lifecycleOwner, visible ->
                    rootView.setVisibility(Boolean.TRUE.equals(visible) ? View.VISIBLE : View.GONE));
        }
    }

    /** The values are shown as soon as the view model is set. */
    public void executePendingBindings() {
    }

    public static MeshBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.mesh_binding_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MeshBindingBase bind(View rootView) {
        int id = R.id.meshHeaderText;
        TextView meshHeaderText = ViewBindings.findChildViewById(rootView, id);
        if (meshHeaderText != null) {
            id = R.id.meshView;
            MeshView meshView = ViewBindings.findChildViewById(rootView, id);
            if (meshView != null) {
                return new MeshBindingBase((LinearLayout) rootView, meshHeaderText, meshView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
