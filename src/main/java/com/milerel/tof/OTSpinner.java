/*
 * A Spinner that also notifies its item-selected listener when setSelection picks the position
 * that is already selected, which the base Spinner does not report. Both setSelection overloads
 * handle this the same way.
 */
package com.milerel.tof;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class OTSpinner extends Spinner {
	public OTSpinner(Context context) {
		super(context);
	}
	public OTSpinner(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public OTSpinner(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public void setSelection (int position){
		// The comparison must run before super.setSelection, because afterwards the position
		// always matches. Re-selecting the current item requires a listener to be set.
		boolean isAlreadySelected = (position == getSelectedItemPosition());
		super.setSelection(position);
		if (isAlreadySelected)
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(), 
					position, getSelectedItemId());
	}
	
	public void setSelection (int position, boolean animate){
		boolean isAlreadySelected = (position == getSelectedItemPosition());
		super.setSelection(position, animate);
		if (isAlreadySelected)
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(), 
					position, getSelectedItemId());
	}
}
