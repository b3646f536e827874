/*
 * Serves one page per row of the fragment's cursor. When searchMode is 0, rows whose class column
 * is "Article" become article pages; every other row becomes a movie card wired to the listener
 * fragment for shortlist and watch callbacks. swapCursor caches the column indexes and clamps the
 * fragment's position. Returning POSITION_NONE makes every page be rebuilt after each
 * notifyDataSetChanged.
 */
package com.welravel.skymovies.fragments;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welravel.skymovies.BaseFragment;
import com.welravel.skymovies.analytics.ModuleType;

class MoviePagerAdapter extends FragmentStatePagerAdapter {
    private Cursor cursor;
    private MoviePagerFragment fragment, listener;
    private int idColumnIndex;
    private int wayToWatchColumnIndex;

    public MoviePagerAdapter(MoviePagerFragment sourceFragment, final FragmentManager fm,
                             MoviePagerFragment listener) {
        super(fm);
        this.fragment = sourceFragment;
        this.listener = listener;
    }

    void swapCursor(Cursor cursor, boolean shortlistMissingMovies) {

        this.cursor = cursor;

        if (this.cursor != null) {
            idColumnIndex = this.cursor.getColumnIndex("_id");
            wayToWatchColumnIndex = this.cursor.getColumnIndex("way_to_watch");
            // With shortlistMissingMovies set, one extra slot is counted, so 4 rows allow position
            // 4 rather than clamping to 3. The callers shown pass false.
            int count = shortlistMissingMovies ? this.cursor.getCount() + 1 : this.cursor.getCount();

            if (fragment.position >= count) {
                fragment.position = count - 1;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment result = null;
        if (cursor == null) {
            result = null;
        } else {

            String className = null;
            long movieId;
            // This moves the shared cursor, so position must lie between 0 and getCount() - 1.
            cursor.moveToPosition(position);
            // Mode 0 is the mode of category instances, because newInstanceByCategory never sets
            // searchMode.
            if (fragment.searchMode == 0) {
                final int index = cursor.getColumnIndex("class");

                className = cursor.getString(index);
                if ("Article".equalsIgnoreCase(className)) {
                    ArticleCardDetailFragment fragment = ArticleCardDetailFragment.newInstance(cursor.getLong(idColumnIndex));
                    return fragment;
                }
            }
            movieId = cursor.getLong(idColumnIndex);
            MovieCardFragment movieCardFragment = MovieCardFragment.newInstance(fragment, movieId,
                    cursor.getString(wayToWatchColumnIndex), fragment.categoryId,
                    ModuleType.GUIDE);
            result = movieCardFragment;
            // Both casts succeed because MoviePagerFragment implements ShortlistListener and
            // WatchListener.
            movieCardFragment.setShortlistListener((ShortlistListener) listener);
            movieCardFragment.setPageListener((WatchListener) listener);
        }
        return result;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
