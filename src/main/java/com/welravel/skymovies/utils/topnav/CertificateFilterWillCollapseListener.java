/*
 * Callback run just before a chosen option collapses the selector.
 */
package com.welravel.skymovies.utils.topnav;

interface CertificateFilterWillCollapseListener {
	void onWillCollapse(CertificateFilter sender);
}
