/*
 * Builds an alert dialog titled with the app name that shows free_dialog_text. Its buy button
 * hands this object and the context to BuyClickListener, and the no button has no listener, so it
 * only dismisses the dialog.
 */
package com.milerel.tof;

import android.app.AlertDialog;
import android.content.Context;

public class UpgradeDialog {
	final String url = "https://play.google.com/store/apps/details?id=com.example.organizertime";

	public UpgradeDialog() {
	}

	public AlertDialog createDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.free_dialog_text);
		builder.setPositiveButton(R.string.buy_button, new BuyClickListener(this, context));
		builder.setNegativeButton(R.string.no, null);
		return builder.create();
	}
}
