/*
 * Handles a tap on one certificate option: it reports the option's text, makes it the current
 * filter, then announces and performs the collapse.
 */
package com.welravel.skymovies.utils.topnav;

import android.view.View;
import android.widget.TextView;

class CertificateOptionClickListener implements View.OnClickListener {
	final CertificateFilter filter;
	CertificateOptionClickListener(CertificateFilter filter) {
		this.filter = filter;
	}

	@Override
	public void onClick(View v) {
		String cert = ((TextView)v).getText().toString();
		// The listener runs before the text is updated, so getCurrentFilter inside it still
		// returns the previous certificate.
		if(filter.filterChangedListener != null) {
			filter.filterChangedListener.onFilterChanged(filter, cert);
		}
		filter.currentFilterText.setText(cert);
		if(filter.willCollapseListener != null) filter.willCollapseListener.onWillCollapse(filter);
		filter.collapse();
	}
}
