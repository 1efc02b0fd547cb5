/*
 * Gives typed access to the views of the rename dialog layout. inflate creates the layout, and
 * bind checks that the input layout, progress bar and both buttons exist, throwing for the first
 * one missing. The object only holds views; filling them and reacting to the buttons is up to the
 * code that uses it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import de.zalriza.android.adc.molecules.AvmButton;
import de.zalriza.android.branolia2.R;

/** View binding for layout rename_device_dialog: the dialog that renames a device. */
public final class RenameDeviceDialogBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextInputLayout inputLayout;
    public final ProgressBar progressBar;
    public final AvmButton cancelButton;
    public final AvmButton buttonRename;

    private RenameDeviceDialogBinding(LinearLayout rootView, TextInputLayout inputLayout, ProgressBar progressBar,
                                      AvmButton cancelButton, AvmButton buttonRename) {
        this.rootView = rootView;
        this.inputLayout = inputLayout;
        this.progressBar = progressBar;
        this.cancelButton = cancelButton;
        this.buttonRename = buttonRename;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RenameDeviceDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RenameDeviceDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params, and attaching happens by hand after
        // inflation. A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.rename_device_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RenameDeviceDialogBinding bind(View rootView) {
        // id is reassigned before each lookup, so the exception names the first missing view. For
        // example, a layout without progressBar reports that id's resource name.
        int id = R.id.inputLayout;
        TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
        if (inputLayout != null) {
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar != null) {
                id = R.id.cancelButton;
                AvmButton cancelButton = ViewBindings.findChildViewById(rootView, id);
                if (cancelButton != null) {
                    id = R.id.buttonRename;
                    AvmButton buttonRename = ViewBindings.findChildViewById(rootView, id);
                    if (buttonRename != null) {
                        // The root is cast to LinearLayout; a layout with another root type throws
                        // ClassCastException here.
                        return new RenameDeviceDialogBinding((LinearLayout) rootView, inputLayout, progressBar,
                                cancelButton, buttonRename);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
