/*
 * An empty subclass; all of its behaviour comes from SkyActivity.
 */
package com.welravel.skymovies.activities;

import com.welravel.skymovies.SkyActivity;

public class AppInfoActivity extends SkyActivity
{

}
