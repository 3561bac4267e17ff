/*
 * Shows the privacy policy when its preference is tapped. The privacy_policy string is parsed as
 * HTML into styled text and placed in an AlertDialog with a privacy title and a close button. It
 * returns true to mark the click as handled.
 */
package com.milerel.tof;

import android.app.AlertDialog;
import android.preference.Preference;
import android.text.Html;
import android.text.Spanned;

class PrivacyClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    PrivacyClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder privacyDialog = new AlertDialog.Builder(this.fragment.getActivity());
        Spanned htmlText = Html.fromHtml(this.fragment.getString(R.string.privacy_policy));
        privacyDialog.setTitle(R.string.privacy);
        privacyDialog.setMessage(htmlText);
        privacyDialog.setNeutralButton(R.string.close, new DismissDialogListener(this));
        privacyDialog.create().show();
        return true;
    }
}
