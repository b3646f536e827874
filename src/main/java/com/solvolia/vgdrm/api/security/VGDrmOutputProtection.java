package com.solvolia.vgdrm.api.security;

import android.app.Activity;
import android.content.Context;

/**
 * Output protection: whether the screen of an activity may be captured.
 */
public interface VGDrmOutputProtection {

	int preventScreenCapture(Context context, Activity fragmentActivity);

	int allowScreenCapture(Context context, Activity fragmentActivity);
}
