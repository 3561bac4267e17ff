/*
 * Handles the buy button of the upgrade dialog by opening the dialog's url in whichever app
 * handles it.
 */
package com.milerel.tof;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of the full version.
 */
class BuyClickListener implements DialogInterface.OnClickListener {
    final UpgradeDialog upgradeDialog;
    private final Context context;

    BuyClickListener(UpgradeDialog dialog, Context context) {
        this.upgradeDialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The url is read when the button is clicked, not when the listener is built, so later
        // changes to the dialog's url still apply.
        this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.upgradeDialog.url)));
    }
}
