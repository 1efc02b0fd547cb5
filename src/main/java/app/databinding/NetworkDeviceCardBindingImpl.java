/*
 * Binds a NetworkDeviceCardModel to a single NetworkDeviceCard root view by passing both to
 * NetworkDeviceCardKtKt.bindViewModel. No observable is registered, so the card is rebound only
 * when setDataModel replaces the model or invalidateAll runs. Property changes inside the model do
 * not start a pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.connection.ui.NetworkDeviceCardModel;
import de.zalriza.android.adc.networkdevicecard.NetworkDeviceCard;
import de.zalriza.android.adc.networkdevicecard.NetworkDeviceCardKtKt;

public class NetworkDeviceCardBindingImpl extends DataModelBinding {

	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = null;
	private long mDirtyFlags = -1L;
	// views
	@NonNull
	private final NetworkDeviceCard deviceCard;

	public NetworkDeviceCardBindingImpl( @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The layout has one bound view, the root card at index 0.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
	}
	private NetworkDeviceCardBindingImpl( DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Zero observed fields, matching onFieldChange, which always returns false.
		super(bindingComponent, root, 0
		);
		this.deviceCard = (NetworkDeviceCard) bindings[0];
		this.deviceCard.setTag(null);

		setRootTag(root);
		invalidateAll();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		switch(variableId) {
			case 55:
				// The value for id 55 is cast to NetworkDeviceCardModel, so an object of another
				// type fails here with a ClassCastException.
				setDataModel((NetworkDeviceCardModel) variable);
				return true;
		}
		return false;
	}

	@Override
	public void setDataModel(@Nullable NetworkDeviceCardModel DataModel) {
		this.dataModel = DataModel;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(55);
		super.requestRebind();
	}


	@Override
	public void invalidateAll() {
		synchronized(this) {
			// 0x2 is the full-refresh bit; mask 0x3 in executeBindings accepts it or the model bit
			// 0x1.
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		NetworkDeviceCardModel dataModel = this.dataModel;
		if ((dirtyFlags & 0x3L) != 0) {
			// A null model is passed through to bindViewModel unchanged.
			NetworkDeviceCardKtKt.bindViewModel(deviceCard, dataModel);
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
	// flag mapping
	//flag 0 (0x1L): dataModel
	//flag 1 (0x2L): null
	// end flag mapping
	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
}
