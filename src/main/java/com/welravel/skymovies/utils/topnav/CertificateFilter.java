/*
 * A collapsible certificate picker: collapsed, it shows the current certificate text next to a
 * label, and a tap anywhere on it swaps those for a horizontal strip of option views. Tapping an
 * option (handled by CertificateOptionClickListener) stores that option's text as the current
 * filter and collapses the strip again. Four optional listeners hear about changes, the coming
 * expand and collapse, and the finished collapse. The child views are looked up in
 * onFinishInflate, so every method that touches them needs the layout to have been inflated first.
 */
package com.welravel.skymovies.utils.topnav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravel.skymovies.R;

public class CertificateFilter extends RelativeLayout implements View.OnClickListener {
	/**
	 * Package-visible so that CertificateOptionClickListener can write the chosen option's text
	 * here and read the listeners.
	 */
	TextView currentFilterText;
	CertificateFilterChangedListener filterChangedListener;
	CertificateFilterWillCollapseListener willCollapseListener;
	
	/**
	 * Guards onClick, so a tap while the strip is open does not fire willExpand again.
	 */
	private boolean selectorShown = false;
	private TextView certificateLabel;
	private HorizontalScrollView selectorContainer;
	private LinearLayout selector;
	private CertificateFilterWillExpandListener willExpandListener;
	private CertificateFilterDidCollapseListener didCollapseListener;
	

	public CertificateFilter(Context context) {
		super(context);
		init();
	}

	public CertificateFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// The whole compound view is the click target, not just the label or the text.
		setOnClickListener(this);
	}


	private void showSelector() {
		currentFilterText.setVisibility(View.GONE);
		certificateLabel.setVisibility(View.GONE);
		selectorContainer.setVisibility(View.VISIBLE);
		selectorShown = true;
	}
	
	/**
	 * Notifies the change listener even when the text was already "ALL", and leaves the selector
	 * open if it was open.
	 */
	public void resetFilter() {
		currentFilterText.setText("ALL");
		if(filterChangedListener != null) filterChangedListener.onFilterChanged(this, currentFilterText.getText().toString());
	}
	
	/**
	 * Fires didCollapse on every call, even when already collapsed; willCollapse is only fired by
	 * the option click path.
	 */
	public void collapse() {
		currentFilterText.setVisibility(View.VISIBLE);
		certificateLabel.setVisibility(View.VISIBLE);
		selectorContainer.setVisibility(View.GONE);
		currentFilterText.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		certificateLabel.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		selectorShown = false;
		
		if(didCollapseListener != null) didCollapseListener.onDidCollapse(this);
	}

	public String getCurrentFilter() { 
		return currentFilterText.getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		Log.d("SkyMovies", "Certificate view was clicked");
		if(!selectorShown) {
			// Fired before any view changes, so the listener still sees the collapsed layout.
			if(willExpandListener != null) willExpandListener.onWillExpand(this);
			showSelector();
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		currentFilterText = (TextView)findViewById(R.id.current_certificate_filter);
		certificateLabel = (TextView)findViewById(R.id.certificate_label);
		selectorContainer = (HorizontalScrollView)findViewById(R.id.certificate_filter_selector_container);
		selector = (LinearLayout)findViewById(R.id.certificate_filter_selector);
		// Only TextView children get a listener, because the option handler casts the tapped view
		// to TextView; other children do nothing when tapped.
		for(int i = 0; i < selector.getChildCount(); ++i) {
			View optionView = selector.getChildAt(i);
			if(optionView instanceof TextView) {
				optionView.setOnClickListener(new CertificateOptionClickListener(this));
			}
		}
	}
	
	/**
	 * Each setter keeps one listener, and a later call replaces it; GenreFilterBar.bindViews wires
	 * three of them.
	 */
	void setOnCertificateFilterChanged(CertificateFilterChangedListener listener) {
		filterChangedListener = listener;
	}
	
	void setOnCertificateFilterDidCollapse(CertificateFilterDidCollapseListener listener) {
		didCollapseListener = listener;
	}
	
	void setOnCertificateFilterWillCollapse(CertificateFilterWillCollapseListener listener) {
		willCollapseListener = listener;
	}
	
	void setOnCertificateFilterWillExpand(CertificateFilterWillExpandListener listener) {
		willExpandListener = listener;
	}
}
