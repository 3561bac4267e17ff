/*
 * Closes the configuration activity when the dialog button it is attached to is pressed.
 */
package com.milerel.tof;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

    final Configuration config;

    FinishClickListener(Configuration configuration) {
        this.config = configuration;
    }
    public void onClick(DialogInterface dialog, int id) {
		config.finish();
	}
}
