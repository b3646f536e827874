/*
 * Fills a MovieCardFragment's detail fields off the main thread from three database sources, then
 * shows them. doInBackground reads the airing row, asks the fragment's airingInfoHelper to load,
 * reads the playback trailer, and reads the source category name. Between these steps it checks
 * for cancellation, closing an open cursor before returning early. onPreExecute shows the empty
 * view first, and onPostExecute binds the details, swaps the views and clears the fragment's
 * loadTask reference.
 */
package com.welravel.skymovies.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.welravel.skymovies.data.AiringDataSource;
import com.welravel.skymovies.data.PlaybackStore;
import com.welravel.skymovies.data.SearchDao;

class MovieCardLoadTask extends AsyncTask<Void, Void, Void> {
    final MovieCardFragment fragment;
    private Context context;

    public MovieCardLoadTask(MovieCardFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... args) {
        if (isCancelled()) {
            return null;
        }
        // get airing info
        AiringDataSource source = new AiringDataSource(context, null);
        Cursor cursor = source.getVideoForMovie(fragment.movieId);
        if (isCancelled()) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return null;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            fragment.shortlistMovieId = cursor.getString(cursor.getColumnIndex("external_id"));
            fragment.title = cursor.getString(cursor.getColumnIndex("title"));
            fragment.year = cursor.getString(cursor.getColumnIndex("release_year"));
            // convert to minutes
            fragment.durationMinutes = cursor.getInt(cursor.getColumnIndex("duration")) / 60;
            fragment.certificate = cursor.getString(cursor.getColumnIndex("certificate"));

            // The current orientation picks the image URL columns. Landscape reads the card_land
            // columns into imageUrl, slot and sortOrder. Any other orientation reads the card_port
            // columns into imageUrl, ratingCode and position.
            int orientation = context.getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                fragment.imageUrl = cursor.getString(cursor.getColumnIndex("card_land_url"));
                fragment.slot = cursor.getInt(cursor.getColumnIndex("card_land_width"));
                fragment.sortOrder = cursor.getInt(cursor.getColumnIndex("card_land_height"));
            } else {
                fragment.imageUrl = cursor.getString(cursor.getColumnIndex("card_port_url"));
                fragment.ratingCode = cursor.getInt(cursor.getColumnIndex("card_port_width"));
                fragment.position = cursor.getInt(cursor.getColumnIndex("card_port_height"));
            }

            fragment.airDate = cursor.getLong(cursor.getColumnIndex("on_next_start_date"));
            fragment.airingTitle = cursor.getString(cursor.getColumnIndex("on_next_category"));
            fragment.nextTitle = cursor.getString(cursor.getColumnIndex("way_to_watch_title"));
            Log.d("MovieCardImageFragment", "Shortlisted: " + cursor.getLong(cursor.getColumnIndex("shortlisted")));
            // Any positive shortlisted value counts as shortlisted; 0 does not.
            fragment.shortlisted = cursor.getLong(cursor.getColumnIndex("shortlisted")) > 0 ? true : false;
            // These trailer fields are overwritten by the playback store query below when it
            // returns a row.
            fragment.trailerUrl = cursor.getString(cursor.getColumnIndex("video_url"));
            fragment.trailerCode = cursor.getString(cursor.getColumnIndex("video_title"));

            fragment.wayToWatch = cursor.getString(cursor.getColumnIndex("way_to_watch"));

            // The two literals are equal, so the stream id is taken from the sky_go_video_id
            // column.
            if ("prod".equals("prod")) {
                //set the Sky stream ID
                fragment.streamId = cursor.getString(cursor.getColumnIndex("sky_go_video_id"));
            } else {
                fragment.streamId = "88341ee114dc0510VgnVCM1000008664150a____";
            }
        }
        cursor.close();
        if (isCancelled()) {
            return null;
        }

        // This runs after the airing cursor is read so the helper gets the freshly read
        // wayToWatch. With no airing row it gets whatever wayToWatch the fragment already held.
        fragment.airingInfoHelper.load(fragment.movieId, fragment.wayToWatch);

        // look up the trailer details for the movie
        if (isCancelled()) {
            return null;
        }

        // A playback row replaces the trailer URL and title read from the airing row; with no row
        // those earlier values stay.
        PlaybackStore playbackStore = new PlaybackStore(context, null);
        cursor = playbackStore.getContent(fragment.movieId);
        if (isCancelled()) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return null;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            fragment.trailerUrl = cursor.getString(cursor.getColumnIndex("video_url"));
            fragment.trailerCode = cursor.getString(cursor.getColumnIndex("video_title"));
        }
        cursor.close();

        // get name of category that movie was selected from if any
        if (fragment.sourceId == 0) {
            // A sourceId of 0 means no category query runs and the source is labelled "Search".
            fragment.categoryName = "Search";
        } else {
            // Any other sourceId looks up that category's title. An empty result leaves
            // categoryName as it was.
            SearchDao dao = new SearchDao(context);
            cursor = dao.queryCategoryById(fragment.sourceId);
            if (isCancelled()) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return null;
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                fragment.categoryName = cursor.getString(cursor.getColumnIndex("title"));
            }
            cursor.close();
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        // The content stays hidden until onPostExecute swaps these visibilities back.
        fragment.emptyView.setVisibility(View.VISIBLE);
        fragment.contentView.setVisibility(View.GONE);
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!isCancelled()) {
            // Details are bound only while the fragment has an activity, but the view swap happens
            // either way.
            if (fragment.getActivity() != null) {
                fragment.bindDetails();
            }
            fragment.emptyView.setVisibility(View.GONE);
            fragment.contentView.setVisibility(View.VISIBLE);
        }

        // The fragment's loadTask field is reset after each run that reaches here.
        fragment.loadTask = null;
    }
}
