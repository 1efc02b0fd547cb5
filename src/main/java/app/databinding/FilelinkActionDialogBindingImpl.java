/*
 * Binds a FilelinkActionDialogViewModel to the file-link action dialog: it fills the title, path
 * label and warning text, wires two click listeners, and keeps the two EditTexts in two-way sync
 * with the model's primary and secondary text. setViewModel and the model's property callbacks,
 * through onFieldChange, only set bits in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits under the lock and refreshes just the views whose bits are set. The
 * text watchers it installs push user edits back through setPrimaryText and setSecondaryText.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;
import de.zalriza.android.one.nas.viewmodel.FilelinkActionDialogViewModel;

public class FilelinkActionDialogBindingImpl extends FilelinkActionDialogBinding {

	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = null;
	// views
	@NonNull
	private final ScrollView mScrollView;
	@NonNull
	private final TextView mTitleText;
	@NonNull
	private final TextView mPathLabel;
	// variables
	@Nullable
    private FilelinkActionClickListener mActionClickListener;
	@Nullable
    private FilelinkCancelClickListener mCancelClickListener;
    /**
     * Forwards clicks on mCancelButton to the bound model's copyLinkToClipboard; one instance is
     * cached in mCancelClickListener and re-pointed at each new model.
     */
    public static class FilelinkCancelClickListener implements View.OnClickListener{
		private FilelinkActionDialogViewModel value;
        @Override
		public void onClick(android.view.View arg0) {
			this.value.copyLinkToClipboard(arg0);
		}
		public FilelinkCancelClickListener setValue(FilelinkActionDialogViewModel value) {
            this.value = value;
			// Returning null for a null model lets the caller pass the result straight to
			// setOnClickListener, which then clears the listener.
			return value == null ? null : this;
		}
	}
	// inverse binding: name input -> viewModel.secondaryText
    private androidx.databinding.InverseBindingListener mNameChangedListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
			// Runs on each text change of mNameInput once executeBindings has attached the
			// watcher; the current text becomes the model's secondary text, and the edit is
			// dropped when no model is bound.
			java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mNameInput);
			FilelinkActionDialogViewModel viewModel = filelinkViewModel;
			if (viewModel != null) {
				viewModel.setSecondaryText(callbackArg_0);
			}
        }
    };
	// inverse binding: path input -> viewModel.primaryText
    private androidx.databinding.InverseBindingListener mPathChangedListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
			// Same round trip for mPathInput, storing its text as the model's primary text.
			java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mPathInput);
			FilelinkActionDialogViewModel viewModel = filelinkViewModel;
			if (viewModel != null) {
				viewModel.setPrimaryText(callbackArg_0);
			}
        }
    };
	/**
	 * -1L marks every bit dirty, so hasPendingBindings reports true before the first pass; the
	 * constructor's invalidateAll replaces it with 0x8.
	 */
	private long mDirtyFlags = -1L;
	// Listener Stub Implementations
	public static class FilelinkActionClickListener implements android.view.View.OnClickListener{
		private FilelinkActionDialogViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
			// Forwards clicks on mActionLayout to the model's shareLink.
			this.value.shareLink(arg0);
		}
		public FilelinkActionClickListener setValue(FilelinkActionDialogViewModel value) {
            this.value = value;
			return value == null ? null : this;
		}
	}

	public FilelinkActionDialogBindingImpl( @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// mapBindings gathers the layout's 8 tagged views into an array whose indexes the private
		// constructor reads below.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
	}
	private FilelinkActionDialogBindingImpl( DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 1
			, (android.widget.LinearLayout) bindings[5]
			, (android.widget.EditText) bindings[7]
			, (android.widget.EditText) bindings[6]
			, (android.widget.LinearLayout) bindings[4]
			, (android.widget.TextView) bindings[3]
		);
		// Index 0 is the root ScrollView; indexes 1 and 2 are views only this class keeps
		// privately.
		this.mScrollView = (android.widget.ScrollView) bindings[0];
		// Clearing each tag removes the binding marker mapBindings used to locate the view.
		this.mScrollView.setTag(null);
		this.mTitleText = (android.widget.TextView) bindings[1];
		this.mTitleText.setTag(null);
		this.mPathLabel = (android.widget.TextView) bindings[2];
		this.mPathLabel.setTag(null);
		this.mCancelButton.setTag(null);
		this.mNameInput.setTag(null);
		this.mPathInput.setTag(null);
		this.mActionLayout.setTag(null);
		this.mMessageText.setTag(null);

		// setRootTag stores this binding on the root so DataBindingUtil can find it from the view;
		// invalidateAll then schedules the first full bind.
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Only variable id 55 is accepted; any other id returns false so the caller learns this
		// layout has no such variable.
		switch(variableId) {
			case 55:
				setViewModel((de.zalriza.android.one.nas.viewmodel.FilelinkActionDialogViewModel) variable);
				return true;
		}
		return false;
	}

	@Override
	public void setViewModel(@Nullable de.zalriza.android.one.nas.viewmodel.FilelinkActionDialogViewModel ViewModel) {
		// Registers the model as observable field 0 so its property changes reach onFieldChange;
		// updateRegistration drops the listener on any previous model.
		updateRegistration(0, ViewModel);
		this.filelinkViewModel = ViewModel;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		// Observers of this binding learn the variable changed; requestRebind schedules
		// executeBindings rather than binding at once.
		notifyPropertyChanged(55);
		super.requestRebind();
	}


	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Assigns instead of ORing: 0x8 sits in every mask executeBindings tests, so this one
			// bit forces a full refresh, text watchers included.
			mDirtyFlags = 0x8L;
		}
		requestRebind();
	}

	private boolean onChangeViewModel(FilelinkActionDialogViewModel ViewModel, int fieldId) {
		// Maps a model property id to a dirty bit: 0 means the whole model changed (0x1), 47 marks
		// the path input text (0x2), 46 the name input text (0x4). Unknown ids return false, so
		// that change causes no rebind.
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					mDirtyFlags |= 0x1L;
				}
				return true;
			}
			case 47: {
				synchronized(this) {
					mDirtyFlags |= 0x2L;
				}
				return true;
			}
			case 46: {
				synchronized(this) {
					mDirtyFlags |= 0x4L;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			// Taking and clearing the bits under the lock keeps any change that arrives during
			// this pass for the next one.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		int viewModelEditModeVisibility = 0;
		java.lang.String viewModelPrimaryText = null;
		int viewModelNeedsWarningVisibility = 0;
		java.lang.String viewModelShortPath = null;
		de.zalriza.android.one.nas.viewmodel.FilelinkActionDialogViewModel viewModel = this.filelinkViewModel;
		FilelinkActionClickListener viewModelShareLink = null;
		FilelinkCancelClickListener viewModelCopyLinkToClipboard = null;
		java.lang.String viewModelSecondaryText = null;
		java.lang.String viewModelBuildTitle = null;

		if ((dirtyFlags & 0xfL) != 0) {



			// 0x9 is the model bit 0x1 plus the full bit 0x8, so the title, path label, warning
			// and listeners refresh only when the model is replaced or everything is invalidated,
			// not on primary or secondary text changes.
			if (((dirtyFlags & 0x9L) != 0)) {
					boolean viewModelEditMode = false;
					boolean viewModelNeedsWarning = false;
					if (viewModel != null) {
						viewModelShortPath = viewModel.getShortPath();
						// Reuses the cached listener and re-points it at the current model, so
						// repeated passes allocate nothing.
						viewModelShareLink = (((mActionClickListener == null) ? (mActionClickListener = new FilelinkActionClickListener()) : mActionClickListener).setValue(viewModel));
						viewModelEditMode = viewModel.getEditMode();
						viewModelNeedsWarning = viewModel.needsWarning();
						viewModelBuildTitle = viewModel.buildTitle(getRoot().getContext());
						viewModelCopyLinkToClipboard = (((mCancelClickListener == null) ? (mCancelClickListener = new FilelinkCancelClickListener()) : mCancelClickListener).setValue(viewModel));
					}



					if((dirtyFlags & 0x9L) != 0) {
						if(viewModelEditMode) {
								dirtyFlags |= 0x20L;
						}
						else {
								dirtyFlags |= 0x10L;
						}
					}
					if((dirtyFlags & 0x9L) != 0) {
						if(viewModelNeedsWarning) {
								dirtyFlags |= 0x80L;
						}
						else {
								dirtyFlags |= 0x40L;
						}
					}

						// Edit mode sets the path label to GONE, taking it out of the layout;
						// otherwise it is VISIBLE. With no model both booleans stay false, so the
						// label shows and the warning is gone.
						viewModelEditModeVisibility = ((viewModelEditMode) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

						viewModelNeedsWarningVisibility = ((viewModelNeedsWarning) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
			}
			// 0xd adds the secondary-text bit 0x4: property id 46 sets only 0x4, so only this
			// block and the name-input update run.
			if (((dirtyFlags & 0xdL) != 0)) {

					if (viewModel != null) {
						viewModelSecondaryText = viewModel.getSecondaryText();
					}
			}
			// 0xb adds the primary-text bit 0x2, which property id 47 sets, for the path input.
			if (((dirtyFlags & 0xbL) != 0)) {

					if (viewModel != null) {
						viewModelPrimaryText = viewModel.getPrimaryText();
					}
			}
		}
		if ((dirtyFlags & 0x9L) != 0) {

			TextViewBindingAdapter.setText(this.mTitleText, viewModelBuildTitle);
			this.mPathLabel.setVisibility((viewModelEditModeVisibility));
			TextViewBindingAdapter.setText(this.mPathLabel, viewModelShortPath);
			this.mCancelButton.setOnClickListener(viewModelCopyLinkToClipboard);
			this.mActionLayout.setOnClickListener(viewModelShareLink);
			this.mMessageText.setVisibility((viewModelNeedsWarningVisibility));
		}
		if ((dirtyFlags & 0xdL) != 0) {

			// The adapter's setText leaves the view untouched when its content already matches, so
			// writing the model's value back does not loop through the inverse listener.
			TextViewBindingAdapter.setText(this.mNameInput, viewModelSecondaryText);
		}
		if ((dirtyFlags & 0x8L) != 0) {

			// Watchers are attached only on a full invalidation, which the constructor requests,
			// so ordinary model changes do not add them again.
			TextViewBindingAdapter.setTextWatcher(this.mNameInput, null, null, null, mNameChangedListener);
			TextViewBindingAdapter.setTextWatcher(this.mPathInput, null, null, null, mPathChangedListener);
		}
		if ((dirtyFlags & 0xbL) != 0) {

			TextViewBindingAdapter.setText(this.mPathInput, viewModelPrimaryText);
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Only local field 0, the registered view model, is observed; any other id returns false.
		switch (localFieldId) {
			case 0 :
				return onChangeViewModel((FilelinkActionDialogViewModel) object, fieldId);
		}
		return false;
	}
	// flag mapping
	//flag 0 (0x1L): viewModel
	//flag 1 (0x2L): viewModel.primaryText
	//flag 2 (0x4L): viewModel.secondaryText
	//flag 3 (0x8L): null
	//flag 4 (0x10L): viewModel.editMode? View.GONE : View.VISIBLE
	//flag 5 (0x20L): viewModel.editMode? View.GONE : View.VISIBLE
	//flag 6 (0x40L): viewModel.needsWarning? View.VISIBLE : View.GONE
	//flag 7 (0x80L): viewModel.needsWarning? View.VISIBLE : View.GONE
	// end flag mapping
	@Override
	public boolean hasPendingBindings() {
		// Any set bit, including the initial -1L, means a rebind is still pending.
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
}
