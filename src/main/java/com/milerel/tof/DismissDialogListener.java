/*
 * Closes the dialog whose button it is attached to; PrivacyClickListener uses it for the privacy
 * dialog's close button.
 */
package com.milerel.tof;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final PrivacyClickListener privacyListener;

    DismissDialogListener(PrivacyClickListener listener) {
        this.privacyListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
