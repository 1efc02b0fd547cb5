/*
 * Shows a non-cancelable dialog in which the user may enter an optional host, checks it with
 * HostValidator when OK is pressed and passes it to the hosting activity through
 * SetupCallback.onOptionalHostEntered. The OK button is looked up only once the dialog is shown,
 * so every listener that touches it first checks for null. The button starts disabled. Typing
 * non-empty text or giving the field focus enables it, and a failed validation disables it again.
 * Cancel only dismisses the dialog, without calling back.
 */
package de.zalriza.android.one.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.rengwuxian.materialedittext.MaterialEditText;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.callbacks.SetupCallback;
import de.zalriza.android.one.utils.validators.HostValidator;
import de.zalriza.android.fundamentals.utils.StringUtils;

public class SearchOptionalHostDialogFragment extends DialogFragment {

	private Button mPositiveButton;
	private MaterialEditText mEditHost;
	private HostValidator mValidator;
	private SetupCallback mCallback;

	public static SearchOptionalHostDialogFragment create() {
		return new SearchOptionalHostDialogFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (!(context instanceof SetupCallback)) {
			throw new IllegalStateException("Hosting activity must implement SetupCallback interface");
		}
		// Held until onDetach clears it, so a click after detaching dismisses the dialog without
		// reporting.
		mCallback = (SetupCallback) context;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_optinal_host, null);
		mValidator = new HostValidator(getString(R.string.dialog_optional_host_error));
		mEditHost = (MaterialEditText) view.findViewById(R.id.edit_host);
		mEditHost.addTextChangedListener(new EditHostTextWatcher());
		mEditHost.setOnFocusChangeListener(new OnEditHostFocusChangeListener());

		final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
		builder.setView(view);
		builder.setCancelable(false);
		builder.setTitle(R.string.setup_screen_optional_host);
		// A null listener leaves the button unwired here. The real listener is set on the Button
		// in onShow, because a builder listener would dismiss the dialog even when validation
		// fails.
		builder.setPositiveButton(R.string.ok, null /* see onShow */);
		builder.setNegativeButton(R.string.cancel, new OnNegativeClickListener());

		final Dialog dialog = builder.create();
		dialog.setOnShowListener(new OnDialogShowListener());

		return dialog;
	}

	@Override
	public void onDetach() {
		mCallback = null;
		super.onDetach();
	}

	private class OnDialogShowListener implements DialogInterface.OnShowListener {
		@Override
		public void onShow(DialogInterface dialogInterface) {
			// AlertDialog creates its buttons only once it is shown, so getButton would return
			// null before this point.
			mPositiveButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
			mPositiveButton.setOnClickListener(new OnPositiveClickListener());
			mPositiveButton.setEnabled(false);
		}
	}

	private class OnPositiveClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// validateWith decides whether the dialog closes. On failure the dialog stays open
			// with OK disabled until the text changes or the field regains focus.
			if (mEditHost.validateWith(mValidator)) {
				if (mCallback != null) {
					String host = mEditHost.getEditableText().toString();
					// An empty field reaches the callback as null rather than as an empty string.
					// This can happen because gaining focus enables OK without any text.
					mCallback.onOptionalHostEntered(StringUtils.isEmpty(host) ? null : host);
				}
				dismiss();
			} else {
				mPositiveButton.setEnabled(false);
			}
		}
	}

	private class OnEditHostFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus enables OK even for an empty field and clears any earlier validation
			// error.
			if (mPositiveButton != null && hasFocus) {
				if (v == mEditHost) {
					mPositiveButton.setEnabled(true);
					mEditHost.setError(null);
				}
			}
		}
	}

	private class OnNegativeClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			dismiss();
		}
	}

	private class EditHostTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			//no op
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			//no op
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Before onShow there is no button, so early text changes are ignored. Afterwards OK
			// is enabled only while the field holds at least one character.
			if (mPositiveButton != null) {
				mPositiveButton.setEnabled(!StringUtils.isEmpty(editable.toString()));
				mEditHost.setError(null);
			}
		}
	}
}
