package com.google.android.apps.location.rtt.wifinanscan;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** Asks before all logfiles are deleted; only the positive button reaches the listener. */
public class DeleteLogfilesConfirmationDialog extends DialogFragment {

  /** Told when the user confirms the deletion. */
  public interface DeleteLogfilesConfirmationDialogListener {
    void onDeleteLogfilesPositiveClick();
  }

  private DeleteLogfilesConfirmationDialogListener listener;

  public void attachListener(DeleteLogfilesConfirmationDialogListener listener) {
    this.listener = listener;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(requireActivity())
        .setTitle(R.string.delete_logfiles_title)
        .setMessage(R.string.delete_logfiles_message)
        .setPositiveButton(
            R.string.delete,
            (dialog, which) -> {
              // A dialog the FragmentManager re-created after a configuration change has no
              // listener.
              if (listener != null) {
                listener.onDeleteLogfilesPositiveClick();
              }
            })
        // The dialog closes itself on any button, so the negative one needs no action.
        .setNegativeButton(R.string.cancel, null)
        .create();
  }
}
