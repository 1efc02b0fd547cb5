/*
 * Builds a modal lockdown error alert that closes only through its OK button.
 */
package de.zalriza.android.one.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.zalriza.android.branolia2.R;

public class LockDownErrorFragment extends DialogFragment{
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.lockdown_error_title);
		builder.setMessage(R.string.lockdown_error_message);
		// Set on the fragment rather than the builder, so Back and outside taps cannot dismiss it.
		setCancelable(false);
		// A null listener means OK just closes the dialog.
		builder.setPositiveButton(R.string.ok, null);
		AlertDialog dialog = builder.create();
		return dialog;
	}
}
