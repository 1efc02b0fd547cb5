/*
 * Base binding for the VPN layout: it exposes a progress bar, a root layout, two icons, a status
 * text and an enable switch as public fields, and holds a nullable VpnViewModel. A concrete
 * subclass passes the views up through the constructor and implements setViewModel, while the
 * static inflate helpers create an instance from the layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

import de.zalriza.android.one.vpn.VpnViewModel;

public abstract class VpnBinding extends ViewDataBinding {

	// views
	@NonNull
	public final ProgressBar mProgress;
	@NonNull
	public final ConstraintLayout mRootLayout;
	@NonNull
	public final ImageView mStatusIcon;
	@NonNull
	public final ImageView mActionIcon;
	@NonNull
	public final TextView mStatusText;
	@NonNull
	public final SwitchMaterial mEnableSwitch;
	// variables
	@Nullable
	protected VpnViewModel vpnViewModel;
	protected VpnBinding( Object bindingComponent, View root, int localFieldCount
		, ProgressBar mProgress
		, ConstraintLayout mRootLayout
		, ImageView mStatusIcon
		, ImageView mActionIcon
		, TextView mStatusText
		, SwitchMaterial mEnableSwitch
	) {
		super(bindingComponent, root, localFieldCount);
		this.mProgress = mProgress;
		this.mRootLayout = mRootLayout;
		this.mStatusIcon = mStatusIcon;
		this.mActionIcon = mActionIcon;
		this.mStatusText = mStatusText;
		this.mEnableSwitch = mEnableSwitch;
	}


	@NonNull
	public static VpnBinding inflate(@NonNull LayoutInflater inflater) {
		// Passes the component registered as DataBindingUtil's default, which is null when none
		// has been set.
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}
	/**
	 * Inflates the layout with a binding component passed as Object.
	 * @param inflater The LayoutInflater used to inflate the View.
	 * @param component The binding component.
	 * @return The instantiated VpnBinding.
	 */
	@NonNull
	@Deprecated
	public static VpnBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
		// Inflates with no parent and attachToParent false, so the caller has to add the returned
		// root view to a container itself.
		return ViewDataBinding.inflateInternal(inflater, 2131558634, null, false, component);
	}


	public abstract void setViewModel(@Nullable VpnViewModel ViewModel);
}
