/*
 * A two-button alert whose only state is the fragment's argument bundle. Confirming parses the
 * "URI" string and starts a view intent for it; the negative button has no listener.
 */
package com.gmail.wesoftlab.guitarscales7;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Offers the store page given under the "URI" argument. Confirming opens it, cancelling only
 * closes the dialog.
 */
public class MyDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dialog_message)
                .setPositiveButton(R.string.dialog_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The arguments are read only at click time, so they must be set before
                        // the dialog is shown. Because the fragment starts the intent, Robolectric
                        // records it on the application.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getArguments().getString("URI"))));
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }
}
