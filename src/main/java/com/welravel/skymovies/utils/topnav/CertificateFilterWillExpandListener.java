/*
 * Callback run just before a CertificateFilter shows its option strip.
 */
package com.welravel.skymovies.utils.topnav;

interface CertificateFilterWillExpandListener {
	void onWillExpand(CertificateFilter sender);
}
