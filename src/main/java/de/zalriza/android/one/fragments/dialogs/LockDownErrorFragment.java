package de.zalriza.android.one.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.d_2;
import androidx.fragment.app.b;

import de.zalriza.android.branolia2.R;

public class LockDownErrorFragment extends b{
	
	/**
	 * Builds the dialog from string resources only, so nothing is kept in savedInstanceState.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		d_2.a builder = new d_2.a(getActivity());
		builder.s(R.string.lockdown_error_title);
		builder.g(R.string.lockdown_error_message);
		setCancelable(false);
		// A null listener means the button triggers no extra action of its own.
		builder.o(R.string.ok, null);
		d_2 dialog = builder.a();
		return dialog;
	}
}
