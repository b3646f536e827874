/*
 * Callback run once a CertificateFilter has finished collapsing its selector.
 */
package com.welravel.skymovies.utils.topnav;

interface CertificateFilterDidCollapseListener {
	void onDidCollapse(CertificateFilter certificateFilter);
}
