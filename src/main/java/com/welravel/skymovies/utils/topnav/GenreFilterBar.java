/*
 * Drives the genre bar: a genre spinner, a movie count, a subtitle and a CertificateFilter.
 * bindViews registers this object as the filter's will-expand, did-collapse and change listener.
 * While the filter is open, the count and spinner fade out and the selected genre's name shows as
 * the subtitle; on collapse they fade back in. Certificate changes are sent as broadcast intents
 * through the application context. bindViews must run before any other method, since they all use
 * the views it looks up.
 */
package com.welravel.skymovies.utils.topnav;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Spinner;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.adapters.CategoryCursorAdapter;
import com.welravel.skymovies.model.v2.Genre;

public final class GenreFilterBar implements CertificateFilterChangedListener, CertificateFilterDidCollapseListener, CertificateFilterWillExpandListener {
	SkyApplication application;
	private CategoryCursorAdapter genreAdapter;
	private View container;
	private TextView movieCountView;
	private Spinner genreSpinner;
	private TextView subtitleView;
	/**
	 * True from onWillExpand until onDidCollapse; it does not track setContainerVisibility.
	 */
	private boolean barHidden;
	private CertificateFilter certificateFilter;

	GenreFilterBar(SkyApplication application) {
		this.application = application;
	}
	
	void bindViews(View container, CertificateFilter certificateFilter) {
		this.container = container;
		movieCountView = (TextView)this.container.findViewById(R.id.cat_chan_bar_category_movie_count_textview);
		subtitleView = (TextView)this.container.findViewById(R.id.subtitle_text_view);
		genreSpinner = (Spinner)this.container.findViewById(R.id.cat_chan_bar_genre_spinner);
		// setGenreAdapter needs genreSpinner, so it can only run after this point, and it replaces
		// the adapter set here.
		genreSpinner.setAdapter(genreAdapter);
		genreSpinner.setOnItemSelectedListener(new GenreSpinnerListener(this));
		this.certificateFilter = certificateFilter;
		certificateFilter.setOnCertificateFilterWillExpand(this);
		certificateFilter.setOnCertificateFilterDidCollapse(this);
		certificateFilter.setOnCertificateFilterChanged(this);
	}

	public void setContainerVisibility(int visibility) {
		container.setVisibility(visibility);
	}

	/**
	 * For example (12, 40) shows "12/40"; the view is made visible even while the certificate
	 * selector is open.
	 */
	public void setMovieCount(int start, int end) {
		movieCountView.setVisibility(View.VISIBLE);
		movieCountView.setText(String.valueOf(start) + "/" + String.valueOf(end));
	}

	public void setGenreAdapter(CategoryCursorAdapter genreAdapter) {
		this.genreAdapter = genreAdapter;
		genreSpinner.setAdapter(this.genreAdapter);
	}
	
	@Override
	public void onDidCollapse(CertificateFilter sender) {
		barHidden = false;
		// One animation object is shared by both views so they fade together; 200 ms overrides the
		// stock fade duration.
		Animation fadeInAnim = AnimationUtils.loadAnimation(application.getApplicationContext(), android.R.anim.fade_in); 
		fadeInAnim.setDuration(200);
		// The true flag leaves the certificate filter's own visibility alone while the spinner
		// comes back and the subtitle hides.
		setSubtitle(null, true);
		movieCountView.startAnimation(fadeInAnim);
		movieCountView.setVisibility(View.VISIBLE);
		genreSpinner.startAnimation(fadeInAnim);
		genreSpinner.setVisibility(View.VISIBLE);	
	}
	
	@Override
	public void onFilterChanged(CertificateFilter certificateFilter, String currentFilterText) {
		// Reached from option taps and from resetFilter, with the certificate text as the extra.
		Intent certificateChangedIntent = new Intent("com.welravel.skymovies.ACTION_CERTIFICATE_CHANGED");
		certificateChangedIntent.putExtra("com.welravel.skymovies.EXTRA_CERTIFICATE", currentFilterText);
		application.getApplicationContext().sendBroadcast(certificateChangedIntent);
	}
	
	public void showSubtitle(String subtitle) {
		setSubtitle(subtitle, false);
	}
	
	/**
	 * A non-null subtitle replaces the spinner, and a null one restores it; ignoreCertificate
	 * stops the call from hiding or showing the certificate filter, which expand and collapse need
	 * because the filter is the view being opened or closed.
	 */
	public void setSubtitle(String subtitle, boolean ignoreCertificate) {
		if(subtitle != null) {
			subtitleView.setText(subtitle);
			subtitleView.setVisibility(View.VISIBLE);
			genreSpinner.setVisibility(View.GONE);
			if(!ignoreCertificate) certificateFilter.setVisibility(View.GONE);
		}
		else {
			subtitleView.setVisibility(View.GONE);
			genreSpinner.setVisibility(View.VISIBLE);
			
			if(!ignoreCertificate) certificateFilter.setVisibility(View.VISIBLE);
		}
	}

	public boolean isBarHidden() {
		return barHidden;
	}

	public Genre getSelectedGenre() {
		// Returns null when the spinner has no selection, for example with no adapter or an empty
		// one.
		return (Genre)genreSpinner.getSelectedItem();
	}

	public void setCertificateVisibility(int visibility) {
		certificateFilter.setVisibility(visibility);
	}

	@Override
	public void onWillExpand(CertificateFilter sender) {
		barHidden = true;
		Animation fadeOutAnim = AnimationUtils.loadAnimation(application.getApplicationContext(), android.R.anim.fade_out);
		fadeOutAnim.setDuration(200);
		movieCountView.startAnimation(fadeOutAnim);
		movieCountView.setVisibility(View.GONE);
		genreSpinner.startAnimation(fadeOutAnim);
		genreSpinner.setVisibility(View.GONE);
		
		// Needs a selected Genre; with none, getSelectedGenre returns null and this call throws.
		setSubtitle(getSelectedGenre().getName(), true);
	}

	public String getCurrentCertificate() {
		return certificateFilter.getCurrentFilter(); 
	}

	public void resetGenreSelection() {
		// If this changes the selection, the spinner reports it to GenreSpinnerListener, which
		// broadcasts the genre change.
		genreSpinner.setSelection(0);
	}

	public void resetCertificateFilter() {
		certificateFilter.resetFilter();		
	}
	
	public void collapseCertificateFilter() {
		certificateFilter.collapse();
	}
}
