/*
 * Declares the view fields and the nullable view-model slot that the file-link action dialog's
 * binding exposes, leaving setViewModel to a concrete subclass. The constructor hands the binding
 * component, root view and observed-field count to ViewDataBinding, then stores each view in a
 * public final field so callers can reach the inputs, buttons and message text directly.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.zalriza.android.one.nas.viewmodel.FilelinkActionDialogViewModel;

public abstract class FilelinkActionDialogBinding extends ViewDataBinding {

	// views
	@NonNull
	public final android.widget.LinearLayout mCancelButton;
	@NonNull
	public final android.widget.EditText mNameInput;
	@NonNull
	public final android.widget.EditText mPathInput;
	@NonNull
	public final android.widget.LinearLayout mActionLayout;
	@NonNull
	public final android.widget.TextView mMessageText;
	// variables
	@Nullable
	protected FilelinkActionDialogViewModel filelinkViewModel;
	/**
	 * localFieldCount is how many observable objects the subclass may register; the shown subclass
	 * passes 1, for its view model.
	 */
	protected FilelinkActionDialogBinding( Object bindingComponent, View root, int localFieldCount
		, android.widget.LinearLayout mCancelButton
		, android.widget.EditText mNameInput
		, android.widget.EditText mPathInput
		, android.widget.LinearLayout mActionLayout
		, android.widget.TextView mMessageText
	) {
		super(bindingComponent, root, localFieldCount);
		this.mCancelButton = mCancelButton;
		this.mNameInput = mNameInput;
		this.mPathInput = mPathInput;
		this.mActionLayout = mActionLayout;
		this.mMessageText = mMessageText;
	}



	public abstract void setViewModel(@Nullable FilelinkActionDialogViewModel ViewModel);
}
