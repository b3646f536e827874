/*
 * Clears the search field when a finger goes down on its right-hand compound drawable, using the
 * icon's intrinsic width to locate the tap zone. Any other touch returns false so the field
 * handles it normally.
 */
package com.welravel.skymovies.activities;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

class ClearTouchListener implements View.OnTouchListener {
	final SearchActivity activity;
	final Drawable clearIcon;
	
	ClearTouchListener(SearchActivity activity, Drawable clearIcon) {
		this.activity = activity;
		this.clearIcon = clearIcon;
	}
	
	@Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 is the right-hand drawable; with none shown there is no clear icon to hit.
        if (activity.searchField.getCompoundDrawables()[2] == null) {
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Clear the field when the touch lands on the right-hand icon
        if (event.getX() > activity.searchField.getMeasuredWidth() - activity.searchField.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            activity.searchField.setText("");
            return true;
        }
        return false;
    }
}
