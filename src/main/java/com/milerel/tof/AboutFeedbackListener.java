/*
 * Click handler for the About screen that opens an email app chooser addressed to about.mailUri
 * with a fixed feedback subject. If launching throws, it shows a long toast instead.
 */
package com.milerel.tof;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class AboutFeedbackListener implements View.OnClickListener{
	
	final About about;
	
	AboutFeedbackListener(About about){
		this.about = about;
	}
	
	@Override
	public void onClick(View v) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, about.mailUri);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Organizer Time - Feedback");

		// Any exception from starting the chooser is caught here and turned into the toast, so the
		// click never propagates an error.
		try {
			about.startActivity(Intent.createChooser(emailIntent, "Send email..."));
		} catch (Exception e) {
			Toast.makeText(about, about.getString(R.string.error_no_mail_client),
					Toast.LENGTH_LONG).show();
		}
	}
}
