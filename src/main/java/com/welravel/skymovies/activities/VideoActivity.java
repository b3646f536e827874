/*
 * A video playback screen that only inflates its layout; callers build its launch intent with
 * newIntent.
 */
package com.welravel.skymovies.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyActivity;
import com.welravel.skymovies.analytics.ModuleType;

public class VideoActivity extends SkyActivity {

    /**
     * Both module types are stored as enum ordinals, so readers must map the ints back in the same
     * enum order; a null module type throws on ordinal().
     */
    public static Intent newIntent(Context context, long movieId, String videoUrl, String videoTitle, ModuleType moduleType, ModuleType moduleType2) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("com.welravel.skymovies.EXTRA_MOVIE_ID", movieId);
        intent.putExtra("com.welravel.skymovies.EXTRA_VIDEO_URL_TO_PLAY", videoUrl);
        intent.putExtra("com.welravel.skymovies.EXTRA_VIDEO_TO_PLAY_TITLE", videoTitle);
        intent.putExtra("com.welravel.skymovies.EXTRA_OMNITURE_PATH", moduleType.ordinal());
        intent.putExtra("com.welravel.skymovies.EXTRA_OMNITURE_PATH2", moduleType2.ordinal());
        return intent;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video);
    }
}
