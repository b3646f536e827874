/*
 * Callback carrying the newly chosen certificate text and its source filter.
 */
package com.welravel.skymovies.utils.topnav;

interface CertificateFilterChangedListener {
	void onFilterChanged(CertificateFilter certificateFilter, String currentFilterText);
}
