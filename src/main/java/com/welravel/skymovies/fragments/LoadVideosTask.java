/*
 * Loads a movie's extra videos in the background and fills the fragment's video section on the
 * main thread. The cursor from `playbackStore.getContent` is stored in `owner.extraCursor` and
 * handed to `videoAdapter`. The adapter's count decides whether the title, pager and trailer
 * container are shown. Each row then becomes a `VideoLink` in a new `owner.trailers` list.
 */
package com.welravel.skymovies.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

class LoadVideosTask extends AsyncTask {
    final CardDetailFragment owner;

    LoadVideosTask(CardDetailFragment owner) {
        super();
        this.owner = owner;
    }

    /**
     * The query uses `owner.movieId` rather than `params`.
     */
    protected Cursor loadVideos(final Long... params) {
        //Store the cursor
        owner.extraCursor = owner.playbackStore.getContent(owner.movieId);
        return owner.extraCursor;
    }

    protected void showVideos(final Cursor cursor) {
        super.onPostExecute(cursor);
        owner.videoAdapter.setCursor(owner.extraCursor);
        // With no items, all three video views are hidden; otherwise the pager is shown and told
        // how many pages the adapter has.
        if (owner.videoAdapter.getCount() < 1) {
            Log.d("SkyMovies", "page viewer gone");
            owner.videosTitle.setVisibility(View.GONE);
            owner.videoPager.setVisibility(View.GONE);
            owner.trailerContainer.setVisibility(View.GONE);

        } else {
            owner.videosTitle.setVisibility(View.VISIBLE);
            owner.videoPager.setVisibility(View.VISIBLE);
            owner.videoPager.setNumberOfChildren(owner.videoAdapter.getCount());
            owner.trailerContainer.setVisibility(View.VISIBLE);
        }

        // An empty cursor hides the pager and leaves `owner.trailers` unchanged. Otherwise the
        // list is replaced with one entry per row, using video_title and video_url.
        if (owner.extraCursor.getCount() == 0) {
            owner.videoPager.setVisibility(View.GONE);
        } else {
            owner.trailers = new ArrayList<>();
            if (owner.extraCursor != null && !owner.extraCursor.isClosed()) {
                owner.extraCursor.moveToFirst();
                while (!owner.extraCursor.isAfterLast()) {
                    String link = owner.extraCursor.getString(owner.extraCursor.getColumnIndex("video_url"));
                    String title = owner.extraCursor.getString(owner.extraCursor.getColumnIndex("video_title"));
                    VideoLink videoItem = new VideoLink(owner, title, link);
                    owner.trailers.add(videoItem);
                    owner.extraCursor.moveToNext();
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute's varargs arrive as an Object[] on this raw AsyncTask.
        return loadVideos((Long) params[0]);
    }

    @Override
    protected void onPostExecute(Object cursor) {
        showVideos((Cursor)cursor);
    }
}
