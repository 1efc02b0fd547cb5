/*
 * Base binding for a row made of an icon, a badge image and a text label; the constructor hands
 * root, component and observed-field count to ViewDataBinding and stores the three views in public
 * final fields. It declares no binding variables.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTextRowBinding extends ViewDataBinding {

	// views
	@NonNull
	public final android.widget.ImageView mIconView;
	@NonNull
	public final android.widget.ImageView mBadgeView;
	@NonNull
	public final android.widget.TextView mLabelText;
	protected ImageTextRowBinding( Object bindingComponent, View root, int localFieldCount
		, android.widget.ImageView mIconView
		, android.widget.ImageView mBadgeView
		, android.widget.TextView mLabelText
	) {
		super(bindingComponent, root, localFieldCount);
		this.mIconView = mIconView;
		this.mBadgeView = mBadgeView;
		this.mLabelText = mLabelText;
	}


}
