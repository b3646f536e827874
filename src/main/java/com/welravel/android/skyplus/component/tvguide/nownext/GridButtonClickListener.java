/*
 * Sends clicks on the grid button to the host activity's callback, which onActivityCreated must
 * already have set.
 */
package com.welravel.android.skyplus.component.tvguide.nownext;

import android.view.View;

class GridButtonClickListener implements View.OnClickListener {

	final NowNextFragment fragment;

	GridButtonClickListener(NowNextFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.listener.onGridClick();
	}
}
