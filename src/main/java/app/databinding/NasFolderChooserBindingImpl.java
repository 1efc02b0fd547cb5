/*
 * Binds a NasFolderChooserViewModel to the folder chooser layout: it shows the current directory
 * and a caption, makes the new-folder icon invisible at the root, and routes five clickable views
 * to the model's handlers. Replacing the model, or a property callback from it, sets bits in
 * mDirtyFlags; executeBindings takes those bits and refreshes only the matching views. Bit 0x10
 * from invalidateAll forces every block to run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;
import de.zalriza.android.one.nas.viewmodel.NasFolderChooserViewModel;

public class NasFolderChooserBindingImpl extends NasFolderChooserBinding {

	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Views with an id are placed at indexes 7 to 10 of the mapBindings array instead of being
	 * found by binding tag, and the constructor reads them from those slots.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.fileList, 7);
		sViewsWithIds.put(R.id.imageView2, 8);
		sViewsWithIds.put(R.id.header, 9);
		sViewsWithIds.put(R.id.homeFolderButton, 10);
	}
	// views
	@NonNull
	private final RelativeLayout mainLayout;
	// variables
	@Nullable
    private FolderClickListener mFolderClickListener;
	@Nullable
    private FolderSelectClickListener mSelectClickListener;
	@Nullable
    private FolderCancelClickListener mCancelClickListener;
	@Nullable
    private FolderConfirmClickListener mConfirmClickListener;
	private long mDirtyFlags = -1L;

	public NasFolderChooserBindingImpl( @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// 11 slots: the tagged views at indexes 0 to 6 plus the four id-mapped views.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
	}
	private NasFolderChooserBindingImpl( DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 1
			, (android.widget.RelativeLayout) bindings[9]
			, (android.widget.Button) bindings[3]
			, (android.widget.TextView) bindings[6]
			, (android.widget.Button) bindings[4]
			, (androidx.recyclerview.widget.RecyclerView) bindings[10]
			, (android.widget.ImageView) bindings[8]
			, (android.widget.ImageView) bindings[2]
			, (android.widget.LinearLayout) bindings[7]
			, (android.widget.TextView) bindings[1]
			, (android.widget.ImageButton) bindings[5]
		);
		// Only the tagged views at indexes 0 to 6 have their tag cleared; the views at indexes 7
		// to 10 are left as they are.
		this.cancelButton.setTag(null);
		this.titleText.setTag(null);
		this.confirmButton.setTag(null);
		this.newFolderIcon.setTag(null);
		this.mainLayout = (android.widget.RelativeLayout) bindings[0];
		this.mainLayout.setTag(null);
		this.pathText.setTag(null);
		this.backButton.setTag(null);

		// Registers this binding on the root view, then queues the first full pass.
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Variable id 55 is the only one this binding accepts.
		switch(variableId) {
			case 55:
				setViewModel((de.zalriza.android.one.nas.viewmodel.NasFolderChooserViewModel) variable);
				return true;
		}
		return false;
	}

	@Override
	public void setViewModel(@Nullable de.zalriza.android.one.nas.viewmodel.NasFolderChooserViewModel ViewModel) {
		// Observing the model as field 0 routes its property changes through onFieldChange.
		updateRegistration(0, ViewModel);
		this.viewModel = ViewModel;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(55);
		super.requestRebind();
	}


	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Sets only 0x10, a bit every mask in executeBindings includes, so the next pass
			// recomputes all values.
			mDirtyFlags = 0x10L;
		}
		requestRebind();
	}

	private boolean onChangeViewModel(NasFolderChooserViewModel ViewModel, int fieldId) {
		// Property ids map to bits: 0 means the whole model (0x1), 8 the path text (0x2), 50 the
		// new-folder icon visibility (0x4), 3 the title caption (0x8). Any other id returns false.
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					mDirtyFlags |= 0x1L;
				}
				return true;
			}
			case 8: {
				synchronized(this) {
					mDirtyFlags |= 0x2L;
				}
				return true;
			}
			case 50: {
				synchronized(this) {
					mDirtyFlags |= 0x4L;
				}
				return true;
			}
			case 3: {
				synchronized(this) {
					mDirtyFlags |= 0x8L;
				}
				return true;
			}
		}
		return false;
	}
	// Listener Stub Implementations
	public static class FolderClickListener implements android.view.View.OnClickListener{
		private NasFolderChooserViewModel value;
        @Override
		public void onClick(android.view.View arg0) {
			// Each listener class keeps one model reference from setValue and calls one handler;
			// executeBindings installs a listener only after setValue received a non-null model.
			this.value.onHomeClick(arg0);
		}
		public FolderClickListener setValue(NasFolderChooserViewModel value) {
            this.value = value;
			return value == null ? null : this;
		}
	}
	public static class FolderSelectClickListener implements android.view.View.OnClickListener{
		private NasFolderChooserViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
			this.value.onConfirmClick(arg0);
		}
		public FolderSelectClickListener setValue(NasFolderChooserViewModel value) {
            this.value = value;
			return value == null ? null : this;
		}
	}
	public static class FolderCancelClickListener implements android.view.View.OnClickListener{
		private NasFolderChooserViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
			this.value.onUpClick(arg0);
		}
		public FolderCancelClickListener setValue(NasFolderChooserViewModel value) {
            this.value = value;
			return value == null ? null : this;
		}
	}
	public static class FolderConfirmClickListener implements android.view.View.OnClickListener{
		private NasFolderChooserViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
			this.value.onNewFolderClick(arg0);
		}
		public FolderConfirmClickListener setValue(NasFolderChooserViewModel value) {
            this.value = value;
			return value == null ? null : this;
		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		de.zalriza.android.one.nas.viewmodel.NasFolderChooserViewModel viewModel = this.viewModel;
		int viewModelPlusButtonVisibility = 0;
		java.lang.String viewModelCurrentCaption = null;
		java.lang.String viewModelCurrentFolderShort = null;
		FolderClickListener viewModelOnHomeClick = null;
		FolderSelectClickListener viewModelOnConfirmClick = null;
		FolderCancelClickListener viewModelOnUpClick = null;
		FolderConfirmClickListener viewModelOnNewFolderClick = null;

		if ((dirtyFlags & 0x1fL) != 0) {


			// Mask 0x13 is the model bit 0x1, path bit 0x2 and full bit 0x10; the path text comes
			// from getCurrentDir.
			if (((dirtyFlags & 0x13L) != 0)) {
					if (viewModel != null) {
						viewModelCurrentFolderShort = viewModel.getCurrentDir();
					}
			}
			// Listeners refresh only on 0x1 or 0x10, never on a property change; each cached
			// instance is re-pointed at the current model.
			if (((dirtyFlags & 0x11L) != 0)) {

					if (viewModel != null) {
						viewModelOnHomeClick = (((mFolderClickListener == null) ? (mFolderClickListener = new FolderClickListener()) : mFolderClickListener).setValue(viewModel));
						viewModelOnConfirmClick = (((mSelectClickListener == null) ? (mSelectClickListener = new FolderSelectClickListener()) : mSelectClickListener).setValue(viewModel));
						viewModelOnUpClick = (((mCancelClickListener == null) ? (mCancelClickListener = new FolderCancelClickListener()) : mCancelClickListener).setValue(viewModel));
						viewModelOnNewFolderClick = (((mConfirmClickListener == null) ? (mConfirmClickListener = new FolderConfirmClickListener()) : mConfirmClickListener).setValue(viewModel));
					}
			}
			// Mask 0x19 adds the caption bit 0x8, so property id 3 refreshes just the title.
			if (((dirtyFlags & 0x19L) != 0)) {
					int viewModelCurrentCaptionRes = 0;
					if (viewModel != null) {
						// string resource id of the caption
						viewModelCurrentCaptionRes = viewModel.getCaption();
					}


					// getCaption yields a string resource id; 0 is not a valid id, so it gives
					// null text without calling getString. For example, 0 clears titleText.
					viewModelCurrentCaption = (viewModelCurrentCaptionRes == 0) ? null : getRoot().getContext().getString(viewModelCurrentCaptionRes);
			}
			// Mask 0x15 adds bit 0x4, set by property id 50.
			if (((dirtyFlags & 0x15L) != 0)) {
					boolean viewModelPlusButtonHidden = false;
					if (viewModel != null) {
						viewModelPlusButtonHidden = viewModel.isRoot();
					}
					if((dirtyFlags & 0x15L) != 0) {
						if(viewModelPlusButtonHidden) {
								dirtyFlags |= 0x40L;
						}
						else {
								dirtyFlags |= 0x20L;
						}
					}

					// At the root the icon is INVISIBLE, keeping its space in the layout,
					// otherwise VISIBLE; with no model isRoot is not called and the icon shows.
					viewModelPlusButtonVisibility = ((viewModelPlusButtonHidden) ? (View.INVISIBLE) : (View.VISIBLE));
			}
		}
		if ((dirtyFlags & 0x11L) != 0) {

			// cancelButton forwards to onHomeClick, confirmButton to onConfirmClick, newFolderIcon
			// and pathText both to onUpClick, backButton to onNewFolderClick. A missing model
			// leaves all five null, which clears click handling.
			this.cancelButton.setOnClickListener(viewModelOnHomeClick);
			this.confirmButton.setOnClickListener(viewModelOnConfirmClick);
			this.newFolderIcon.setOnClickListener(viewModelOnUpClick);
			this.pathText.setOnClickListener(viewModelOnUpClick);
			this.backButton.setOnClickListener(viewModelOnNewFolderClick);
		}
		if ((dirtyFlags & 0x19L) != 0) {

			TextViewBindingAdapter.setText(this.titleText, viewModelCurrentCaption);
		}
		if ((dirtyFlags & 0x15L) != 0) {

			this.newFolderIcon.setVisibility(viewModelPlusButtonVisibility);
		}
		if ((dirtyFlags & 0x13L) != 0) {

			TextViewBindingAdapter.setText(this.pathText, viewModelCurrentFolderShort);
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Only local field 0, the view model, is observed.
		switch (localFieldId) {
			case 0 :
				return onChangeViewModel((NasFolderChooserViewModel) object, fieldId);
		}
		return false;
	}
	// flag mapping
	//flag 0 (0x1L): viewModel
	//flag 1 (0x2L): viewModel.currentFolderShort
	//flag 2 (0x4L): viewModel.plusButtonHidden
	//flag 3 (0x8L): viewModel.currentCaption
	//flag 4 (0x10L): null
	//flag 5 (0x20L): viewModel.plusButtonHidden? View.INVISIBLE : View.VISIBLE
	//flag 6 (0x40L): viewModel.plusButtonHidden? View.INVISIBLE : View.VISIBLE
	// end flag mapping
	@Override
	public boolean hasPendingBindings() {
		// A set bit means a pass is still due.
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
}
