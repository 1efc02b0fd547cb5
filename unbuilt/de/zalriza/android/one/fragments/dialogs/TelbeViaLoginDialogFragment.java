/*
 * Shows a login dialog for a box connection that collects a username and password, checks them in
 * a background task, and passes the checked values to a registered listener before dismissing.
 * onCreateDialog inflates the layout and calls setInitialData. For a remote connection,
 * setInitialData shows the fields or fills in stored credentials; for a local one, it first asks
 * the box whether a login is needed. Text changes, onStart and check results all recompute through
 * isAllDataSupplied whether the positive button is enabled. A positive click swaps in the progress
 * bar and starts checkCredentials, whose CheckCredentialsListener either dismisses, prompts again
 * after a rejection, or restores the form on failure.
 */
package de.zalriza.android.one.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rengwuxian.materialedittext.MaterialEditText;

import de.zalriza.android.one.commondata.models.TelbeVia;
import de.zalriza.android.one.commondata.models.network.RootCredentials;
import de.zalriza.android.one.repository.RepositoryProvider;
import de.zalriza.android.one.task.CredentialCheckTask;
import de.zalriza.android.one.utils.AsyncTaskRunner;
import de.zalriza.android.one.utils.ErrorHandler;
import de.zalriza.android.one.utils.extensions.TelbeViaExtensions;

import tasks.TaskListener;

import de.zalriza.android.fundamentals.logger.Logger;

import requests.BoxRequests;

import helpers.ObjectsUtil;
import de.zalriza.android.fundamentals.utils.Toasts;

import callbacks.ResultCallback;

import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;

@Deprecated
public class TelbeViaLoginDialogFragment extends DialogFragment implements TextWatcher {
    /**
     * Argument keys; newInstance and onCreateDialog use the same literal strings rather than these
     * constants, so any change here must be mirrored in both places.
     */
    public static final String BUNDLE_BOX = "box";
    public static final String BUNDLE_MESSAGE = "message";
    public static final String BUNDLE_POSITIVE_BUTTON_TEXT = "bt_positive_text";
    public static final String BUNDLE_TITLE = "title";
    private RelativeLayout mContentContainer;
    private MaterialEditText mEditPassword;
    private MaterialEditText mEditUsername;
    private TelbeVia mTelbeVia;
    /**
     * True when the box requires a password; when false, isAllDataSupplied accepts an empty
     * password field.
     */
    private boolean mIsCredentialsNecessary;
    private OnLoginSuccessListener mOnLoginSuccessListener;
    private ProgressBar mProgressBar;
    /**
     * Set after the box rejects a check; from then on showPasswordIncorrectContent stops refilling
     * the stored credentials, so the user has to type a password.
     */
    private boolean mStoredCredentialsRejected;

    /**
     * Disables the positive button so a second click cannot start another check while this one
     * runs; the listener enables it again on rejection or failure. Both values are trimmed, and
     * the same trimmed strings are sent to the box and reported on success.
     */
    private void checkCredentials() {
        setDialogButtonEnabled(-1, false);
        String username = mEditUsername.getText().toString().trim();
        String password = mEditPassword.getText().toString().trim();
        // The task runs on the thread pool executor; the success listener is captured at this
        // moment, so one set after the click is not used for this check.
        AsyncTaskRunner.execute(new CredentialCheckTask(getContext(),
                createAnonymousRootCredentials(username, password),
                new CheckCredentialsListener(this, mOnLoginSuccessListener, username, password)),
                AsyncTask.THREAD_POOL_EXECUTOR,
        new Void[0]);
    }

    // Asks the box whether a login is required; on failure a password is requested
    private void checkIfCredentialsNecessary() {
        BoxRequests.getInstance().getClient(null).checkLoginRequired().enqueue(new ResultCallback<Boolean>() {
            @Override
            public void onFailure(Throwable exception) {
                // A failed query is treated as a required login: the password field is shown
                // empty, and the username is fixed to the default and hidden.
                TelbeViaLoginDialogFragment.this.mIsCredentialsNecessary = true;
                TelbeViaLoginDialogFragment.this.mEditPassword.setText("");
                TelbeViaLoginDialogFragment.this.mEditPassword.setVisibility(0);
                TelbeViaLoginDialogFragment.this.mEditUsername.setText("dslf-config");
                TelbeViaLoginDialogFragment.this.mEditUsername.setVisibility(8);
                TelbeViaLoginDialogFragment.this.showContent();
            }

            @Override
            public void onSuccess(Boolean b) {
                // A required login goes through showPasswordIncorrectContent, which reuses
                // complete stored credentials unless they were already rejected.
                if (b){
                    TelbeViaLoginDialogFragment.this.mIsCredentialsNecessary = true;
                    TelbeViaLoginDialogFragment.this.showPasswordIncorrectContent();
                } else {
                    // No login needed: both fields are hidden, and the username holds the default
                    // so that isAllDataSupplied returns true even with an empty password.
                    TelbeViaLoginDialogFragment.this.mIsCredentialsNecessary = false;
                    TelbeViaLoginDialogFragment.this.mEditPassword.setText("");
                    TelbeViaLoginDialogFragment.this.mEditPassword.setVisibility(8);
                    TelbeViaLoginDialogFragment.this.mEditUsername.setText("dslf-config");
                    TelbeViaLoginDialogFragment.this.mEditUsername.setVisibility(8);
                    TelbeViaLoginDialogFragment.this.showContent();
                }
            }
        });
    }

    /**
     * Builds the credentials to check from the box's connection; an empty username falls back to
     * the default name, so an empty trimmed username becomes dslf-config while the password is
     * used as given.
     */
    private RootCredentials createAnonymousRootCredentials(String username, String password) {
        RootCredentials credentials = RepositoryProvider.getInstance().createRootCredentials();
        credentials.setUsername(ObjectsUtil.isEmpty(username) ? "dslf-config" : username);
        credentials.setPassword(password);
        credentials.setHost(TelbeViaExtensions.getHost(mTelbeVia.getConnection()));
        credentials.setLocal(mTelbeVia.getConnection().isLocal());
        credentials.setUrl(TelbeViaExtensions.getUrl(mTelbeVia.getConnection(), true));
        return credentials;
    }

    /**
     * Requires a username, and a password only when mIsCredentialsNecessary is set. Example:
     * username dslf-config with an empty password gives true when the flag is false and false when
     * it is true. The text is not trimmed here, so whitespace counts as supplied even though
     * checkCredentials trims it away.
     */
    private boolean isAllDataSupplied() {
        return !ObjectsUtil.isEmpty(mEditUsername.getText().toString()) && (!ObjectsUtil.isEmpty(mEditPassword.getText().toString()) || !mIsCredentialsNecessary);
    }

    /**
     * True only when stored root credentials exist and both their username and password are
     * non-empty.
     */
    private boolean isRootCredentialsExist(TelbeVia telbeVia) {
        return (telbeVia.getRootCredentials() == null || ObjectsUtil.isEmpty(telbeVia.getRootCredentials().getUsername()) || ObjectsUtil.isEmpty(telbeVia.getRootCredentials().getPassword())) ? false : true;
    }

    /**
     * Stores the box and the texts as fragment arguments so they are restored when the fragment is
     * recreated; the success listener is not stored and must be set through
     * setOnLoginSuccessListener.
     */
    public static TelbeViaLoginDialogFragment newInstance(TelbeVia telbeVia, String title, String message, String positiveButtonText) {
        TelbeViaLoginDialogFragment telbeViaLoginDialogFragment = new TelbeViaLoginDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("box", telbeVia);
        bundle.putString("message", message);
        bundle.putString("title", title);
        bundle.putString("bt_positive_text", positiveButtonText);
        telbeViaLoginDialogFragment.setArguments(bundle);
        return telbeViaLoginDialogFragment;
    }

    /**
     * Button -1 is DialogInterface.BUTTON_POSITIVE throughout this class. Nothing happens while
     * getDialog is still null.
     */
    private void setDialogButtonEnabled(int button, boolean enabled) {
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.getButton(button).setEnabled(enabled);
            dialog.getButton(button).setClickable(enabled);
        }
    }

    /**
     * Remote connections always need credentials: complete stored ones go into hidden fields,
     * otherwise both fields are shown for input. For local connections the decision waits for the
     * box query.
     */
    private void setInitialData(TelbeVia telbeVia) {
        if(!telbeVia.getConnection().isLocal()){
            mIsCredentialsNecessary = true;
            // showContent runs before the fields are filled; the text watcher and onStart
            // recompute the button state afterwards.
            showContent();
            if (isRootCredentialsExist(telbeVia)){
                mEditPassword.setVisibility(8);
                mEditUsername.setVisibility(8);
                mEditUsername.setText(telbeVia.getRootCredentials().getUsername());
                mEditPassword.setText(telbeVia.getRootCredentials().getPassword());
            } else {
                mEditPassword.setVisibility(0);
                mEditUsername.setVisibility(0);
            }
        } else {
            checkIfCredentialsNecessary();
        }
    }

    /**
     * Swaps the progress bar for the form and sets the positive button from isAllDataSupplied;
     * while onCreateDialog is still running, getDialog is null and only the visibility changes.
     */
    private void showContent() {
        mProgressBar.setVisibility(8);
        mContentContainer.setVisibility(0);
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            boolean isAllDataSupplied = isAllDataSupplied();
            dialog.getButton(-1).setEnabled(isAllDataSupplied);
            dialog.getButton(-1).setClickable(isAllDataSupplied);
        }
    }

    /**
     * Undone by showContent on the rejection and failure paths; on success the dialog is dismissed
     * instead.
     */
    private void showLoading() {
        mProgressBar.setVisibility(0);
        mContentContainer.setVisibility(8);
    }

    /**
     * Stored complete credentials are refilled silently unless the box has already rejected a
     * check. Otherwise the user gets an empty password field with an error hint. The username is
     * INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private void showPasswordIncorrectContent() {
        if (!mStoredCredentialsRejected && isRootCredentialsExist(mTelbeVia)) {
            mEditPassword.setVisibility(8);
            mEditUsername.setVisibility(8);
            mEditUsername.setText(mTelbeVia.getRootCredentials().getUsername());
            mEditPassword.setText(mTelbeVia.getRootCredentials().getPassword());
        } else {
            mEditPassword.setText("");
            mEditPassword.setVisibility(0);
            mEditPassword.setHint(StringIds.passwordIncorrectHint);
            mEditUsername.setText("dslf-config");
            mEditUsername.setVisibility(4);
        }
        showContent();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The box argument must be present, since setInitialData reads its connection straight
        // away.
        mTelbeVia = getArguments().getParcelable("box");
        String title = getArguments().getString("title", "");
        String message = getArguments().getString("message", "");
        String positiveButtonText = getArguments().getString("bt_positive_text", "");
        View view = requireActivity().getLayoutInflater().inflate(LayoutIds.loginDialog, null);
        mEditUsername = view.findViewById(ViewIds.editUsername);
        mEditPassword = view.findViewById(ViewIds.editPassword);
        mProgressBar = view.findViewById(ViewIds.progressBar);
        mContentContainer = view.findViewById(ViewIds.contentContainer);
        TextView tvMessage = view.findViewById(ViewIds.textMessage);
        // The watchers are attached before setInitialData fills the fields, so those setText calls
        // also reach onTextChanged.
        mEditUsername.addTextChangedListener(this);
        mEditPassword.addTextChangedListener(this);
        tvMessage.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(view);
        builder.setCancelable(false);
        builder.setTitle(title);
        setInitialData(mTelbeVia);
        builder.setNegativeButton(StringIds.cancel, (di, which) -> dismiss());
        // The handler is attached later in initOnPositiveClickListener, so that a click does not
        // go through AlertDialog's default dismiss.
        builder.setPositiveButton(positiveButtonText, null);
        AlertDialog dialog = builder.create();
        initOnPositiveClickListener(dialog);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-evaluates the button after setup, because showContent could not reach it while
        // onCreateDialog was running.
        setDialogButtonEnabled(-1, isAllDataSupplied());
    }

    /**
     * The button exists only once the dialog is shown, hence the OnShowListener; setting the
     * button's own click listener keeps the dialog open while the check runs.
     */
    private void initOnPositiveClickListener(AlertDialog dialog){

        dialog.setOnShowListener(di -> ((AlertDialog) di).getButton(-1).setOnClickListener(view -> {
                showLoading();
                checkCredentials();
        }));
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Each edit in either field re-evaluates the positive button.
        setDialogButtonEnabled(-1, isAllDataSupplied());
    }

    public void setOnLoginSuccessListener(OnLoginSuccessListener onLoginSuccessListener) {
        mOnLoginSuccessListener = onLoginSuccessListener;
    }

    /**
     * Static nested class that holds the fragment, the success listener and the checked values
     * explicitly, so results are applied to the fragment that started the check.
     */
    private static class CheckCredentialsListener implements TaskListener<CredentialCheckTask.CheckResult> {
        private final OnLoginSuccessListener mListener;
        private final TelbeViaLoginDialogFragment mFragment;
        private final String mUsername;
        private final String mPassword;


        public CheckCredentialsListener(TelbeViaLoginDialogFragment telbeViaLoginDialogFragment, OnLoginSuccessListener onLoginSuccessListener,String username, String password) {
            mListener = onLoginSuccessListener;
            mFragment = telbeViaLoginDialogFragment;
            mUsername = username;
            mPassword = password;
        }

        @Override
        public void onTaskFailed(Exception exc) {
            // Restores the form and the button so the user can try again after an error is shown.
            mFragment.setDialogButtonEnabled(-1, true);
            mFragment.showContent();
            Logger.error("Credential Check failed!");
            ErrorHandler.showError(mFragment.getContext(), exc, mFragment.getView());
        }

        @Override
        public void onTaskFinished(CredentialCheckTask.CheckResult checkResult) {
            // Any other result leaves the dialog as it is.
            switch (checkResult) {
                case SUCCESS:
                    // Reports the trimmed values that passed the check, then dismisses allowing
                    // state loss, since the result may arrive after the state has been saved.
                    mListener.onLoginSucceeded(mUsername, mPassword);
                    mFragment.dismissAllowingStateLoss();
                    break;
                case INVALID_USER_OR_PASSWORD:
                    mFragment.setDialogButtonEnabled(-1, true);
                    Toasts.show(mFragment.requireContext(), StringIds.invalidCredentials);
                    // Setting the flag before the call makes showPasswordIncorrectContent show an
                    // empty password field instead of refilling the stored credentials that just
                    // failed.
                    mFragment.mStoredCredentialsRejected = true;
                    mFragment.showPasswordIncorrectContent();
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean isTerminating() {
            // Reports whether the fragment is being removed, for the task to consult.
            return mFragment.isRemoving();
        }
    }

    /**
     * Implemented by the caller to receive the username and password that passed the check.
     */
    public interface OnLoginSuccessListener {
        void onLoginSucceeded(String username, String password);
    }
}
