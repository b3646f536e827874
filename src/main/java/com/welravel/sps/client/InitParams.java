/*
 * Constructor input for SpsContext, which passes it to SpsDataManagerImpl.
 */
package com.welravel.sps.client;

import android.content.Context;

public class InitParams {
    public Context context;
    public SpsProposition proposition;
    public Boolean isTablet;
}
