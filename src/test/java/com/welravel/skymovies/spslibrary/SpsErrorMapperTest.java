/*
 * Checks that SpsErrorMapper fills ERROR_CODE, ERROR_TITLE and ERROR_MESSAGE in a Bundle from
 * either a string server code or an int code, and falls back to the unknown-error strings for
 * unmapped codes. The second test checks that SpsErrorDialogHelper swaps the message according to
 * its boolean flag. Expected values are looked up from resources, so the tests follow the wording
 * rather than hard-coding it.
 */
package com.welravel.skymovies.spslibrary;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.welravel.skymovies.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpsErrorMapperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mapsServerAndLocalCodesAndFallsBackToUnknown() {
        SpsErrorMapper mapper = new SpsErrorMapper();
        // One bundle is reused across calls, and each call overwrites the keys the following
        // assertions read.
        Bundle bundle = new Bundle();
        mapper.fillErrorBundle(bundle, "OVP_00014", context);
        assertEquals("OVP_00014", bundle.getString("ERROR_CODE"));
        assertEquals(context.getString(R.string.concurrency_limit_reached), bundle.getString("ERROR_TITLE"));
        assertEquals(context.getString(R.string.MAXIMUM_NUMBER_OF_STREAMING_DEVICES_EXCEEDED), bundle.getString("ERROR_MESSAGE"));

        mapper.fillErrorBundle(bundle, 10001, context);
        // An int code is stored under ERROR_CODE as its decimal string, here "10001".
        assertEquals("10001", bundle.getString("ERROR_CODE"));
        assertEquals(context.getString(R.string.blacklist_device_error_message), bundle.getString("ERROR_MESSAGE"));

        // An unmapped string code takes the unknown title, and an unmapped int code (42) takes the
        // unknown message.
        mapper.fillErrorBundle(bundle, "OVP_99999", context);
        assertEquals(context.getString(R.string.error_err_unknown_title), bundle.getString("ERROR_TITLE"));
        mapper.fillErrorBundle(bundle, 42, context);
        assertEquals(context.getString(R.string.error_err_unknown_message), bundle.getString("ERROR_MESSAGE"));
    }

    @Test
    public void wholesaleCustomersGetTheirOwnMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SpsErrorDialogHelper helper = new SpsErrorDialogHelper(activity);
        Bundle bundle = new Bundle();
        new SpsErrorMapper().fillErrorBundle(bundle, "OVP_00012", activity);
        // After the mapper fills the bundle, the helper replaces ERROR_MESSAGE: false gives the
        // sky-customer text and true gives the wholesale text.
        helper.putErrorMessage(bundle, "OVP_00012", false);
        assertEquals(activity.getString(R.string.wrong_territory_sky_customer_app), bundle.getString("ERROR_MESSAGE"));
        helper.putErrorMessage(bundle, "OVP_00012", true);
        assertEquals(activity.getString(R.string.wrong_territory_wholesale_customer_app), bundle.getString("ERROR_MESSAGE"));
    }
}
