/*
 * Builds a credentials dialog for a TelbeVia box whose texts and positive button label depend on a
 * style code that a static factory puts into the arguments. onCreateDialog inflates one shared
 * layout and applies the style. setInitialData then decides which credential fields are shown,
 * either directly or after an asynchronous check, and showContent swaps the progress bar for the
 * form. A positive click hides the form, checks the typed username and password on a thread-pool
 * task and, on success, hands them to the registered callback and dismisses; a rejected login asks
 * for the password again.
 */
package de.zalriza.android.one.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.b;

import com.rengwuxian.materialedittext.MaterialEditText;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.models.TelbeVia;
import de.zalriza.android.one.models.RootCredentials;
import de.zalriza.android.one.t.c_2;
import de.zalriza.android.one.utils.j1;
import de.zalriza.android.one.v.a;

import f.a.c.a.f_2;
import f.a.d.i0.l_2;
import f.a.d.i0.n;

/**
 * Both edit fields report to this one TextWatcher, so any edit re-evaluates whether the positive
 * button may be enabled.
 */
public class TelbeViaLoginAndMoreDialogFragment extends b implements TextWatcher {

    public static final String BUNDLE_BOX = "box";
    public static final String BUNDLE_ENABLE = "enable";
    /**
     * Values stored under BUNDLE_STYLE and switched on in initDialogView; any other value skips
     * every style-specific builder call.
     */
    public static final int STYLE_REMOTE_ACCESS = 0;
    public static final int STYLE_FRITZ_BOX_UPDATE = 1;
    public static final int STYLE_SET_APP_VPN = 2;
    public static final int STYLE_SUPPORT_DATA = 3;
    public static final int STYLE_REVOKE_MESSAGE = 4;
    /**
     * Keys for the style argument and for the field texts kept in the saved instance state.
     */
    private static final String BUNDLE_STYLE = "style";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    /**
     * The static factories supply all inputs through arguments, so the platform can recreate the
     * fragment with this no-argument constructor and still rebuild the same dialog.
     */
    public TelbeViaLoginAndMoreDialogFragment() {
    }

    private ProgressBar progressBar;
    private RelativeLayout contentContainer;
    private TelbeVia telbeVia;
    private TextView message;
    private MaterialEditText editUsername;
    private MaterialEditText editPassword;

    /**
     * Texts restored in onCreateDialog; they are null on a first creation and only reach the
     * fields through setInitialData or showPasswordIncorrectContent.
     */
    private String startUsername;
    private String startPassword;

    /**
     * Read from BUNDLE_ENABLE, which only the remote-access factory writes, so every other style
     * reads false.
     */
    private boolean enableRemoteUsage;
    /**
     * When false, isAllDataSupplied accepts the password without checking it; set by
     * setInitialData or by the checkIfCredentialsNecessary callbacks.
     */
    private boolean isCredentialsNecessary;
    /**
     * Set when a check returns INVALID_USER_OR_PASSWORD and never cleared, so later passes through
     * showPasswordIncorrectContent stop reusing stored root credentials.
     */
    private boolean storedCredentialsRejected;

    private int dialogStyle;

    /**
     * Every factory stores the box and a style code the same way, so onCreateDialog can read them
     * back after recreation.
     */
    public static TelbeViaLoginAndMoreDialogFragment getTelbeViaUpdateDialogFragment(TelbeVia telbeVia) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(BUNDLE_BOX, telbeVia);
        arguments.putInt(BUNDLE_STYLE, STYLE_FRITZ_BOX_UPDATE);
        TelbeViaLoginAndMoreDialogFragment fragment = new TelbeViaLoginAndMoreDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * enableRemoteUsage selects the activate or deactivate texts and is later forwarded unchanged
     * to onRemoteAccessEnable.
     */
    public static TelbeViaLoginAndMoreDialogFragment getRemoteAccessDialogFragment(TelbeVia telbeVia, boolean enableRemoteUsage) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(BUNDLE_BOX, telbeVia);
        arguments.putBoolean(BUNDLE_ENABLE, enableRemoteUsage);
        arguments.putInt(BUNDLE_STYLE, STYLE_REMOTE_ACCESS);
        TelbeViaLoginAndMoreDialogFragment fragment = new TelbeViaLoginAndMoreDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static TelbeViaLoginAndMoreDialogFragment getSupportDataDialogFragment(TelbeVia telbeVia) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(BUNDLE_BOX, telbeVia);
        arguments.putInt(BUNDLE_STYLE, STYLE_SUPPORT_DATA);
        TelbeViaLoginAndMoreDialogFragment fragment = new TelbeViaLoginAndMoreDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static TelbeViaLoginAndMoreDialogFragment getRevokeMessageDialogFragment(TelbeVia telbeVia) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(BUNDLE_BOX, telbeVia);
        arguments.putInt(BUNDLE_STYLE, STYLE_REVOKE_MESSAGE);
        TelbeViaLoginAndMoreDialogFragment fragment = new TelbeViaLoginAndMoreDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static TelbeViaLoginAndMoreDialogFragment getSetAppVpnDialogFragment(TelbeVia telbeVia) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(BUNDLE_BOX, telbeVia);
        arguments.putInt(BUNDLE_STYLE, STYLE_SET_APP_VPN);
        TelbeViaLoginAndMoreDialogFragment fragment = new TelbeViaLoginAndMoreDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores what was typed before recreation so that setInitialData can put it back into
        // visible fields.
        if (savedInstanceState != null) {
            startUsername = savedInstanceState.getString(USERNAME, "");
            startPassword = savedInstanceState.getString(PASSWORD, "");
        }

        // Precondition: the fragment came from one of the factories, because getArguments() is
        // used here without a null check.
        telbeVia = getArguments().getParcelable(BUNDLE_BOX);
        enableRemoteUsage = getArguments().getBoolean(BUNDLE_ENABLE);
        dialogStyle = getArguments().getInt(BUNDLE_STYLE);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // One layout serves every style; these views are looked up once and reused by every later
        // step.
        View builderInflater = inflater.inflate(R.layout.dialog_fragment_activate_remote_access, null);
        editUsername = (MaterialEditText) builderInflater.findViewById(R.id.edit_username);
        editPassword = (MaterialEditText) builderInflater.findViewById(R.id.edit_password);
        progressBar = (ProgressBar) builderInflater.findViewById(R.id.progressBar);
        contentContainer = (RelativeLayout) builderInflater.findViewById(R.id.rl_container);
        message = (TextView) builderInflater.findViewById(R.id.tv_message);

        // Registered before setInitialData writes any text, so those writes also pass through
        // onTextChanged.
        editUsername.addTextChangedListener(this);
        editPassword.addTextChangedListener(this);

        final androidx.appcompat.app.d_2.a builder = new androidx.appcompat.app.d_2.a(requireContext());
        builder.v(builderInflater);
        builder.d(false);

        // Runs before setInitialData; the set-app-VPN message is chosen again in showContent once
        // the fields are configured.
        initDialogView(builder);

        setInitialData();

        // Buttons are not looked up here; initOnPositiveClickListener reaches them only once the
        // dialog is shown.
        final androidx.appcompat.app.d_2 dialog = builder.a();

        initOnPositiveClickListener(dialog);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current texts, including ones filled from stored root credentials into hidden
        // fields, for onCreateDialog to restore.
        outState.putString(USERNAME, editUsername.getText().toString());
        outState.putString(PASSWORD, editPassword.getText().toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Texts written during onCreateDialog call setDialogButtonEnabled while getDialog() gives
        // null, which changes nothing, so the positive button state is applied again here.
        setDialogButtonEnabled(DialogInterface.BUTTON_POSITIVE, isAllDataSupplied());
    }

    private void initDialogView(androidx.appcompat.app.d_2.a builder) {
        switch (dialogStyle) {
            case STYLE_REMOTE_ACCESS:
                initForRemoteAccess(builder);
                break;
            case STYLE_FRITZ_BOX_UPDATE:
                initForTelbeViaUpdate(builder);
                break;
            case STYLE_SET_APP_VPN:
                initForSetAppVpn(builder);
                break;
            case STYLE_SUPPORT_DATA:
                initForSupportData(builder);
                break;
            case STYLE_REVOKE_MESSAGE:
                initForRevokeMessage(builder);
                break;
            default:

                break;
        }
        // Added for every style, unknown ones included, after the style-specific setup.
        builder.j(R.string.cancel, (dialog, which) -> dismiss());
    }

    private void initForRevokeMessage(androidx.appcompat.app.d_2.a builder) {
        builder.s(R.string.dialog_revoke_message_title);
        message.setText(R.string.dialog_revoke_message_on_box);
        builder.o(R.string.dialog_revoke_message_button, null);
    }

    private void initForSupportData(androidx.appcompat.app.d_2.a builder) {
        builder.s(R.string.dialog_download_support_data_title);
        message.setText(R.string.dialog_download_support_data_message);
        builder.o(R.string.ok, null);
    }

    private void initForSetAppVpn(androidx.appcompat.app.d_2.a builder) {
        builder.s(R.string.dialog_start_set_app_vpn_title);
        updateSetAppVpnMessage();
        builder.o(R.string.dialog_start_set_app_vpn, null);
    }

    /**
     * Username visibility wins: if it is VISIBLE, the username-and-password message is used
     * whatever the password field shows. Otherwise a VISIBLE password selects the password
     * message, and neither visible selects the plain one. INVISIBLE counts as not visible.
     */
    private void updateSetAppVpnMessage() {
        if (editUsername.getVisibility() != View.VISIBLE) {
            if (editPassword.getVisibility() != View.VISIBLE) {
                message.setText(R.string.dialog_set_app_vpn_message);
            } else {
                message.setText(R.string.dialog_set_app_vpn_message_password);
            }
        } else {
            message.setText(R.string.dialog_set_app_vpn_message_username_and_password);
        }
    }

    private void initForTelbeViaUpdate(androidx.appcompat.app.d_2.a builder) {
        builder.s(R.string.dialog_start_fritz_box_update_title);
        message.setText(R.string.dialog_fritz_box_update_message);
        builder.o(R.string.dialog_start_fritz_box_update, null);
    }

    private void initForRemoteAccess(androidx.appcompat.app.d_2.a builder) {
        builder.s(R.string.dialog_activate_remote_access_title);
        // One flag picks both the message and the button label; true gives the activate pair,
        // false the deactivate pair.
        message.setText(enableRemoteUsage ? R.string.dialog_activate_remote_access_message_activate : R.string.dialog_activate_remote_access_message_deactivate);
        builder.o(enableRemoteUsage ? R.string.activate : R.string.deactivate, null);
    }

    private void setInitialData() {
        // When a0().N() is false, credentials are always treated as necessary and no remote check
        // runs; otherwise checkIfCredentialsNecessary decides, and showContent is reached from its
        // callbacks.
        if (!telbeVia.a0().N()) {
            isCredentialsNecessary = true;
            // Stored root credentials fill hidden fields so nothing has to be typed; without them,
            // the restored texts are shown for editing.
            if (isRootCredentialsExist(telbeVia)) {
                editPassword.setVisibility(View.GONE);
                editUsername.setVisibility(View.GONE);
                editUsername.setText(telbeVia.Z().d());
                editPassword.setText(telbeVia.Z().b());
            } else {
                editUsername.setText(startUsername);
                editPassword.setText(startPassword);
                editPassword.setVisibility(View.VISIBLE);
                editUsername.setVisibility(View.VISIBLE);
            }
            showContent();
        } else {
            checkIfCredentialsNecessary();
        }
    }

    /**
     * True only when Z() is non-null and neither its d() nor its b() value is flagged by l_2.b.
     * Both are required because they fill the username and password fields together.
     */
    private boolean isRootCredentialsExist(TelbeVia telbeVia) {
        return telbeVia.Z() != null
                && !l_2.b(telbeVia.Z().d())
                && !l_2.b(telbeVia.Z().b());
    }

    private void initOnPositiveClickListener(final androidx.appcompat.app.d_2 dialog) {
        // Listeners are set on the shown dialog's own buttons, so clicks go through
        // onClickPositive and onClickNegative, which run the credential check and close the dialog
        // through dismiss calls in this class.
        dialog.setOnShowListener(dialogInterface -> {
            final androidx.appcompat.app.d_2 floatingActionButtonDialog = (androidx.appcompat.app.d_2) dialogInterface;

            Button button = floatingActionButtonDialog.e(DialogInterface.BUTTON_POSITIVE);

            // Only the remote-access style reports through remoteAccessListener; every other
            // style, unknown ones included, uses onClickPositiveListener.
            if (dialogStyle == STYLE_REMOTE_ACCESS) {
                button.setOnClickListener(getOnClickPositiveButtonListener(getOnClickRemoteAccessPositiveRunnable()));
            } else {
                button.setOnClickListener(getOnClickPositiveButtonListener(getOnClickPositiveRunnable()));
            }

            // Add listener to negative button
            button = floatingActionButtonDialog.e(DialogInterface.BUTTON_NEGATIVE);
            button.setOnClickListener(getOnClickNegativeButtonListener());
        });
    }

    private View.OnClickListener getOnClickNegativeButtonListener() {
        return view -> onClickNegative();
    }

    private View.OnClickListener getOnClickPositiveButtonListener(final Runnable runnable) {
        return view -> onClickPositive(runnable);
    }

    private void checkIfCredentialsNecessary() {
        // The answer arrives through a callback and sets isCredentialsNecessary, so the positive
        // button state depends on which branch runs.
        a.h().f(null).p().c(new f_2<Boolean>() {
            @Override
            public void onFailure(Throwable throwable) {
                // A failed check counts as credentials needed: the password is shown empty and the
                // username is fixed to "dslf-config" and hidden, so isAllDataSupplied waits for a
                // password.
                isCredentialsNecessary = true;
                editPassword.setText("");
                editPassword.setVisibility(View.VISIBLE);
                editUsername.setText("dslf-config");
                editUsername.setVisibility(View.GONE);
                showContent();
            }

            @Override
            public void onSuccess(Boolean isCredentialsNecessary) {
                // When credentials are needed, stored root credentials or a password prompt follow
                // through showPasswordIncorrectContent.
                if (isCredentialsNecessary) {
                    TelbeViaLoginAndMoreDialogFragment.this.isCredentialsNecessary = true;
                    showPasswordIncorrectContent();
                } else {
                    TelbeViaLoginAndMoreDialogFragment.this.isCredentialsNecessary = false;
                    // Both fields are hidden and the password is emptied; isAllDataSupplied still
                    // passes because the username is set and the password is not required.
                    editPassword.setText("");
                    editPassword.setVisibility(View.GONE);
                    editUsername.setText("dslf-config");
                    editUsername.setVisibility(View.GONE);
                    showContent();
                }
            }
        });

    }

    /**
     * Used both for the initial check and after a rejected login. Stored root credentials are
     * reused in hidden fields unless the box has already rejected a check; otherwise only the
     * password is shown. The username is INVISIBLE rather than GONE and keeps its place in the
     * layout.
     */
    private void showPasswordIncorrectContent() {
        if (!storedCredentialsRejected && isRootCredentialsExist(telbeVia)) {
            editPassword.setVisibility(View.GONE);
            editUsername.setVisibility(View.GONE);
            editUsername.setText(telbeVia.Z().d());
            editPassword.setText(telbeVia.Z().b());
        } else {
            // The field gets startPassword, the restored text, not the text that was just typed.
            editPassword.setText(startPassword);
            editPassword.setVisibility(View.VISIBLE);
            editPassword.setHint(R.string.setup_screen_hint_password_alt);
            editUsername.setText("dslf-config");
            editUsername.setVisibility(View.INVISIBLE);
        }
        showContent();
    }

    /**
     * Notifies the optional negative callback, then dismisses whether or not a callback is set.
     */
    private void onClickNegative() {
        if (onClickNegativeListener != null) {
            onClickNegativeListener.onClickNegative();
        }
        dismiss();
    }

    private Runnable getOnClickPositiveRunnable() {
        return () -> {
            if (onClickPositiveListener != null) {
                onClickPositiveListener.onClickPositive(editUsername.getText().toString(), editPassword.getText().toString());

                // The result can arrive after the fragment has left its manager, so dismissal is
                // skipped then and otherwise uses the variant that tolerates saved state.
                if (isAdded() && getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
            }
        };
    }

    /**
     * Works like getOnClickPositiveRunnable but also forwards enableRemoteUsage, so the caller
     * learns which direction was confirmed.
     */
    private Runnable getOnClickRemoteAccessPositiveRunnable() {
        return () -> {
            if (remoteAccessListener != null) {
                remoteAccessListener.onRemoteAccessEnable(editUsername.getText().toString(), editPassword.getText().toString(), enableRemoteUsage);

                if (isAdded() && getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
            }
        };
    }

    /**
     * Shared entry for both positive runnables: the form stays hidden behind the progress bar
     * until the check reports back.
     */
    public void onClickPositive(Runnable runnable) {
        showLoading();
        startRunnableAfterCredentialsCheck(runnable);
    }

    private void startRunnableAfterCredentialsCheck(final Runnable runnable) {
        // Both buttons are disabled while the task runs so a second click cannot start another
        // check; the failure and rejection paths enable them again.
        setDialogButtonEnabled(DialogInterface.BUTTON_POSITIVE, false);
        setDialogButtonEnabled(DialogInterface.BUTTON_NEGATIVE, false);
        // Credentials are built from the current field texts, hidden ones included, and the task
        // is handed to j1.b with AsyncTask.THREAD_POOL_EXECUTOR.
        j1.b(new de.zalriza.android.one.b0.f_2(getContext(), createAnonymousRootCredentials(editUsername.getText().toString(), editPassword.getText().toString()), new c_2<de.zalriza.android.one.b0.f_2.a>() {
            @Override
            public boolean isTerminating() {
                // Returns isRemoving(), which becomes true once the fragment is being removed.
                return isRemoving();
            }

            @Override
            public void onTaskFailed(Exception e) {
                // A failed task restores the buttons and the form without touching any credential
                // state.
                setDialogButtonEnabled(DialogInterface.BUTTON_POSITIVE, true);
                setDialogButtonEnabled(DialogInterface.BUTTON_NEGATIVE, true);
                showContent();
            }

            @Override
            public void onTaskFinished(de.zalriza.android.one.b0.f_2.a returnCode) {
                // Only SUCCESS runs the runnable, which notifies the caller and dismisses.
                if (returnCode == de.zalriza.android.one.b0.f_2.a.SUCCESS) {
                    runnable.run();
                } else if (returnCode == de.zalriza.android.one.b0.f_2.a.INVALID_USER_OR_PASSWORD) {
                    setDialogButtonEnabled(DialogInterface.BUTTON_POSITIVE, true);
                    setDialogButtonEnabled(DialogInterface.BUTTON_NEGATIVE, true);
                    n.b(R.string.toast_wrong_password_fritz_box_login);
                    // Set before the call so showPasswordIncorrectContent asks for the password
                    // even when stored root credentials exist.
                    storedCredentialsRejected = true;
                    showPasswordIncorrectContent();
                }
            }
        }), AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Sets both enabled and clickable, and does nothing while getDialog() returns null.
     */
    private void setDialogButtonEnabled(int which, boolean enabled) {
        androidx.appcompat.app.d_2 dialog = (androidx.appcompat.app.d_2) getDialog();
        if (dialog != null) {
            dialog.e(which).setEnabled(enabled);
            dialog.e(which).setClickable(enabled);
        }
    }

    /**
     * Common end of every wait. Field visibility may just have changed, so the VPN message is
     * chosen again and the positive button is recomputed from the current fields.
     */
    private void showContent() {
        progressBar.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        if (dialogStyle == STYLE_SET_APP_VPN) {
            updateSetAppVpnMessage();
        }
        androidx.appcompat.app.d_2 dialog = (androidx.appcompat.app.d_2) getDialog();
        if (dialog != null) {
            boolean isAllDataSupplied = isAllDataSupplied();
            dialog.e(DialogInterface.BUTTON_POSITIVE).setEnabled(isAllDataSupplied);
            dialog.e(DialogInterface.BUTTON_POSITIVE).setClickable(isAllDataSupplied);
        }
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setDialogButtonEnabled(DialogInterface.BUTTON_POSITIVE, isAllDataSupplied());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Null fields give false. The username must not be flagged by l_2.b, and the password is
     * tested only while isCredentialsNecessary is true; for example, with the username
     * "dslf-config" and credentials not necessary, the password text is ignored.
     */
    private boolean isAllDataSupplied() {
        return editPassword != null && editUsername != null && !l_2.b(editUsername.getText().toString()) && (!l_2.b(editPassword.getText().toString()) || !isCredentialsNecessary);
    }

    private RootCredentials createAnonymousRootCredentials(String username, String password) {
        RootCredentials rootCredentials = new RootCredentials();

        // The username falls back to "dslf-config" when l_2.b flags it; the remaining values are
        // copied from the box's a0().
        rootCredentials.l(l_2.b(username) ? "dslf-config" : username);
        rootCredentials.j(password);
        rootCredentials.i(telbeVia.a0().v());
        rootCredentials.g(telbeVia.a0().N());
        rootCredentials.k(telbeVia.a0().E(true));

        return rootCredentials;
    }

    /**
     * Callbacks live only in plain fields, not in the arguments or saved state, so after
     * recreation they are null until set again.
     */
    public void setOnClickNegativeButtonListener(OnClickNegativeButtonDialogCallback onClickNegativeButtonListener) {
        this.onClickNegativeListener = onClickNegativeButtonListener;
    }

    public void setOnClickPositiveButtonListener(OnClickPositiveButtonDialogCallback onClickPositiveButtonListener) {
        this.onClickPositiveListener = onClickPositiveButtonListener;
    }

    public void setRemoteAccessListener(OnRemoteAccessDialogCallback remoteAccessListener) {
        this.remoteAccessListener = remoteAccessListener;
    }

    private OnClickNegativeButtonDialogCallback onClickNegativeListener;
    private OnClickPositiveButtonDialogCallback onClickPositiveListener;
    private OnRemoteAccessDialogCallback remoteAccessListener;

    public interface OnClickNegativeButtonDialogCallback {
        void onClickNegative();
    }

    /**
     * Receives the field texts only after the credential check returned SUCCESS.
     */
    public interface OnClickPositiveButtonDialogCallback {
        void onClickPositive(String username, String password);
    }

    /**
     * enable repeats the value given to getRemoteAccessDialogFragment.
     */
    public interface OnRemoteAccessDialogCallback {
        void onRemoteAccessEnable(String username, String password, boolean enable);
    }
}
