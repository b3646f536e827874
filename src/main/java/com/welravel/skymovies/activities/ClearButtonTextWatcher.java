package com.welravel.skymovies.activities;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the clear icon on the right of the search field while it holds text, and searches for
 * the text on every change. An empty field hides the icon and clears the results.
 */
class ClearButtonTextWatcher implements TextWatcher {
	final SearchActivity activity;
	final Drawable clearIcon;

	ClearButtonTextWatcher(SearchActivity activity, Drawable clearIcon) {
		this.activity = activity;
		this.clearIcon = clearIcon;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		Drawable[] drawables = activity.searchField.getCompoundDrawables();
		// Index 2 is the right-hand drawable, the one ClearTouchListener looks for.
		activity.searchField.setCompoundDrawables(drawables[0], drawables[1],
				s.length() > 0 ? clearIcon : null, drawables[3]);
		activity.performSearch(s.length() > 0 ? s.toString() : null);
	}
}
