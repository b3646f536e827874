/*
 * Broadcasts a genre-change intent on each spinner selection, taking the selected Genre's name
 * from the bar rather than using the position or id it is passed; an empty selection is ignored.
 */
package com.welravel.skymovies.utils.topnav;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class GenreSpinnerListener implements AdapterView.OnItemSelectedListener {
	final GenreFilterBar filterBar;
	
	GenreSpinnerListener(GenreFilterBar filterBar) {
		this.filterBar = filterBar;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		Intent genreChangedIntent = new Intent("com.welravel.skymovies.ACTION_GENRE_CHANGED");
		genreChangedIntent.putExtra("com.welravel.skymovies.EXTRA_GENRE_ID", filterBar.getSelectedGenre().getName());
		filterBar.application.getApplicationContext().sendBroadcast(genreChangedIntent);	
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}
}
