/*
 * Callback that UrbanAirshipWrapper.initialise passes to the push library's start-up call. When
 * its method runs, it sets UrbanAirshipWrapper's static initialised flag and hands the library an
 * object set up with the app's ic_notification drawable.
 */
package com.welravel.skymovies.notifications;

import android.app.Application;

import com.welravel.skymovies.R;
import com.urbanairship.ap;
import com.urbanairship.as;
import com.urbanairship.push.a.a_2;

class UrbanAirshipInitListener implements as {

	final UrbanAirshipWrapper wrapper;
	final Application application;

	UrbanAirshipInitListener(UrbanAirshipWrapper wrapper, Application application) {
		this.wrapper = wrapper;
		this.application = application;
	}

	@Override
	public void a(ap airship) {
		UrbanAirshipWrapper.initialised = true;
		a_2 builder = new a_2(application);
		builder.a(R.drawable.ic_notification);
		builder.b(0);
		ap.a().m().a(builder);
	}

}
