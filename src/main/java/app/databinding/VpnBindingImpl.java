/*
 * Binds a VpnViewModel to the VPN layout: the loading, home-network and error flags become VISIBLE
 * or GONE, the error message fills the status text, and three click listeners forward to model
 * handlers. setViewModel only records a dirty bit and requests a rebind. With no observable
 * registration, changes inside the model reach the views only after another setViewModel or
 * invalidateAll call. Each pass that runs refreshes all views together, since every update sits
 * behind the same 0x3 mask.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;
import de.zalriza.android.one.vpn.VpnViewModel;

public class VpnBindingImpl extends VpnBinding {

	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = null;
	// variables
	@Nullable
    private VpnToggleClickListener mToggleClickListener;
	@Nullable
    private VpnRetryClickListener mRetryClickListener;
	@Nullable
    private VpnDetailsClickListener mDetailsClickListener;
	private long mDirtyFlags = -1L;
    /**
     * Forwards clicks on mActionIcon to the model's onRetryClick.
     */
    public static class VpnDetailsClickListener implements View.OnClickListener{
		private VpnViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
			this.value.onRetryClick(arg0);
		}
		public VpnDetailsClickListener setValue(VpnViewModel value) {
            this.value = value;
			// A null model yields null, which clears the click listener when installed.
			return value == null ? null : this;
		}
	}

	public VpnBindingImpl( @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// 6 slots, one for each tagged view, indexes 0 to 5.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
	}
	private VpnBindingImpl( DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Zero observed fields: the model is never registered, and onFieldChange always returns
		// false.
		super(bindingComponent, root, 0
			, (android.widget.ProgressBar) bindings[5]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
			, (android.widget.ImageView) bindings[4]
			, (android.widget.ImageView) bindings[3]
			, (android.widget.TextView) bindings[1]
			, (com.google.android.material.switchmaterial.SwitchMaterial) bindings[2]
		);
		this.mProgress.setTag(null);
		// The root layout at index 0 is also a public field, so its tag is cleared like the
		// others.
		this.mRootLayout.setTag(null);
		this.mStatusIcon.setTag(null);
		this.mActionIcon.setTag(null);
		this.mStatusText.setTag(null);
		this.mEnableSwitch.setTag(null);

		setRootTag(root);
		invalidateAll();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		switch(variableId) {
			case 55:
				setViewModel((de.zalriza.android.one.vpn.VpnViewModel) variable);
				return true;
		}
		return false;
	}

	@Override
	public void setViewModel(@Nullable de.zalriza.android.one.vpn.VpnViewModel ViewModel) {
		// Null is accepted: the next pass then hides the progress bar and both icons, clears the
		// status text and removes all three listeners.
		this.vpnViewModel = ViewModel;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(55);
		super.requestRebind();
	}


	@Override
	public void invalidateAll() {
		synchronized(this) {
			// 0x2 is the full-refresh bit that mask 0x3 accepts.
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	// Listener Stub Implementations
	public static class VpnToggleClickListener implements android.view.View.OnClickListener{
		private VpnViewModel value;
        @Override
		public void onClick(android.view.View arg0) {
			// Runs as a click listener on mEnableSwitch and forwards to onSwitchChanged.
			this.value.onSwitchChanged(arg0);
		}
		public VpnToggleClickListener setValue(VpnViewModel value) {
            this.value = value;
			return value == null ? null : this;
		}
	}
	public static class VpnRetryClickListener implements android.view.View.OnClickListener{
		private VpnViewModel value;
        @Override
        public void onClick(android.view.View arg0) {
			// Forwards clicks on mStatusIcon to onInfoClick.
			this.value.onInfoClick(arg0);
		}
		public VpnRetryClickListener setValue(VpnViewModel value) {
            this.value = value;
			return value == null ? null : this;
		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			// Taking and clearing the bits under the lock keeps changes made during this pass for
			// the next one.
			mDirtyFlags = 0;
		}
		int viewModelLoadingVisibility = 0;
		int viewModelFromHomeNetworkVisibility = 0;
		java.lang.String viewModelGetErrorMessage = null;
		de.zalriza.android.one.vpn.VpnViewModel viewModel = this.vpnViewModel;
		VpnToggleClickListener viewModelOnSwitchChanged = null;
		VpnRetryClickListener viewModelOnInfoClick = null;
		VpnDetailsClickListener viewModelOnRetryClick = null;
		int viewModelHasErrorVisibility = 0;
		int viewModelStateCode = 0;

		if (((dirtyFlags & 0x3L) != 0)) {
				boolean viewModelLoading = false;
				boolean viewModelFromHomeNetwork = false;
				boolean viewModelHasError = false;
				if (viewModel != null) {
					viewModelGetErrorMessage = viewModel.getErrorMessage(getRoot().getContext());
					viewModelOnSwitchChanged = (((mToggleClickListener == null) ? (mToggleClickListener = new VpnToggleClickListener()) : mToggleClickListener).setValue(viewModel));
					viewModelLoading = viewModel.isLoading();
					viewModelOnInfoClick = (((mRetryClickListener == null) ? (mRetryClickListener = new VpnRetryClickListener()) : mRetryClickListener).setValue(viewModel));
					viewModelOnRetryClick = (((mDetailsClickListener == null) ? (mDetailsClickListener = new VpnDetailsClickListener()) : mDetailsClickListener).setValue(viewModel));
					viewModelFromHomeNetwork = viewModel.isFromHomeNetwork();
					viewModelHasError = viewModel.hasError();
					viewModelStateCode = viewModel.getStateCode();
				}



				if((dirtyFlags & 0x3L) != 0) {
					if(viewModelLoading) {
							dirtyFlags |= 0x80L;
					}
					else {
							dirtyFlags |= 0x40L;
					}
				}
				if((dirtyFlags & 0x3L) != 0) {
					if(viewModelFromHomeNetwork) {
							dirtyFlags |= 0x8L;
					}
					else {
							dirtyFlags |= 0x4L;
					}
				}
				if((dirtyFlags & 0x3L) != 0) {
					if(viewModelHasError) {
							dirtyFlags |= 0x20L;
					}
					else {
							dirtyFlags |= 0x10L;
					}
				}

					// Each flag maps true to VISIBLE and false to GONE: loading true shows
					// mProgress, and hasError false takes mStatusIcon out of the layout.
					viewModelLoadingVisibility = ((viewModelLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

					viewModelFromHomeNetworkVisibility = ((viewModelFromHomeNetwork) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

					viewModelHasErrorVisibility = ((viewModelHasError) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
		}
		if ((dirtyFlags & 0x3L) != 0) {

			this.mProgress.setVisibility(viewModelLoadingVisibility);
			// A null model installs null listeners here, so taps on the icons and switch then do
			// nothing.
			this.mStatusIcon.setOnClickListener(viewModelOnInfoClick);
			this.mStatusIcon.setVisibility(viewModelHasErrorVisibility);
			this.mActionIcon.setOnClickListener(viewModelOnRetryClick);
			this.mActionIcon.setVisibility(viewModelFromHomeNetworkVisibility);
			TextViewBindingAdapter.setText(this.mStatusText, viewModelGetErrorMessage);
			this.mEnableSwitch.setOnClickListener(viewModelOnSwitchChanged);
			this.mEnableSwitch.setVisibility(viewModelStateCode);
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No field is observed, so no model callback ever marks anything dirty.
		return false;
	}
	// flag mapping
	//flag 0 (0x1L): viewModel
	//flag 1 (0x2L): null
	//flag 2 (0x4L): viewModel.fromHomeNetwork? View.VISIBLE : View.GONE
	//flag 3 (0x8L): viewModel.fromHomeNetwork? View.VISIBLE : View.GONE
	//flag 4 (0x10L): viewModel.hasError? View.VISIBLE : View.GONE
	//flag 5 (0x20L): viewModel.hasError? View.VISIBLE : View.GONE
	//flag 6 (0x40L): viewModel.loading? View.VISIBLE : View.GONE
	//flag 7 (0x80L): viewModel.loading? View.VISIBLE : View.GONE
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
