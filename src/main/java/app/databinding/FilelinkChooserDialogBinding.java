/*
 * Base binding for the file-link chooser dialog: it stores the ListView passed up by a concrete
 * subclass in a public final field and keeps a nullable FilelinkChooserDialogViewModel slot,
 * leaving setViewModel abstract.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.zalriza.android.one.nas.viewmodel.FilelinkChooserDialogViewModel;

public abstract class FilelinkChooserDialogBinding extends ViewDataBinding {

	// views
	@NonNull
	public final android.widget.ListView mFileList;
	// variables
	@Nullable
	protected FilelinkChooserDialogViewModel filelinkViewModel;
	protected FilelinkChooserDialogBinding( Object bindingComponent, View root, int localFieldCount
		, android.widget.ListView mFileList
	) {
		super(bindingComponent, root, localFieldCount);
		this.mFileList = mFileList;
	}



	public abstract void setViewModel(@Nullable FilelinkChooserDialogViewModel ViewModel);
}
