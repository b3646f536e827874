/*
 * Turns the rows of a video cursor into ViewPager pages and reports taps on them to an
 * OnVideoSelectedListener. setCursor copies each row into the videos list once, so pages are built
 * from that list and never read the cursor afterwards. The pager calls instantiateItem and
 * destroyItem as pages come and go, and setPrimaryItem records which page is showing so that
 * getCurrentVideo can answer. setCursor and clear both reset that position to 0 and notify the
 * pager, and every page is then rebuilt.
 */
package com.welravel.skymovies.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravel.skymovies.views.asyncimgview.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a movie's videos, read from a video cursor ("video_url", "video_title",
 * "thumbnail_url"): the thumbnail with the title under it. Tapping a page opens its video.
 */
public class VideoPagerAdapter extends PagerAdapter {

    /**
     * One video of the pager.
     */
    public static class Video {
        private final String title;
        private final String url;
        private final String thumbnailUrl;

        Video(String title, String url, String thumbnailUrl) {
            this.title = title;
            this.url = url;
            this.thumbnailUrl = thumbnailUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    private final Context context;
    private final List<Video> videos = new ArrayList<>();
    private OnVideoSelectedListener videoClickListener;
    /**
     * Index of the page the pager last made primary; it is reset to 0 on each reload.
     */
    private int currentPosition = 0;

    public VideoPagerAdapter(Context context) {
        this.context = context;
    }

    public void setVideoClickListener(OnVideoSelectedListener listener) {
        this.videoClickListener = listener;
    }

    /**
     * Reads every row of the cursor into pages; the cursor stays open and positioned after its
     * last row. A null cursor empties the pager.
     */
    public void setCursor(Cursor cursor) {
        videos.clear();
        // moveToFirst fails on a cursor with no rows, so an empty cursor leaves the pager empty
        // instead of reading a missing row.
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                // The constructor takes title, url and thumbnail in that order; a column the
                // cursor lacks becomes null through read.
                videos.add(new Video(read(cursor, "video_title"), read(cursor, "video_url"),
                        read(cursor, "thumbnail_url")));
            } while (cursor.moveToNext());
        }
        currentPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * The video of the page on screen, or null when there is none.
     */
    public Video getCurrentVideo() {
        // The bounds check covers an empty list: with no videos, position 0 is not below size 0,
        // so the result is null.
        return currentPosition < videos.size() ? videos.get(currentPosition) : null;
    }

    /**
     * Removes every page.
     */
    public void clear() {
        videos.clear();
        currentPosition = 0;
        notifyDataSetChanged();
    }

    private static String read(Cursor cursor, String column) {
        // getColumnIndex returns -1 for an absent column, which is turned into null here rather
        // than passed to getString.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The click listener reads videoClickListener at tap time, so a listener set after this
        // page was built still receives the tap.
        final Video video = videos.get(position);
        FrameLayout page = new FrameLayout(context);
        AsyncImageView thumbnail = new AsyncImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(context);
        title.setText(video.getTitle());
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x99000000);
        title.setPadding(6, 4, 6, 4);
        page.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Video has no getter for the thumbnail, so the field is read directly, which works
        // because Video is nested in this class.
        thumbnail.setUrl(video.thumbnailUrl);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoClickListener != null) {
                    videoClickListener.openVideo(video.getUrl(), video.getTitle());
                }
            }
        });
        // The page must be added to the container here; returning it without adding it would leave
        // the slot blank.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page returned by instantiateItem, so removing it undoes the addView there.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Called as the pager settles on a page, keeping currentPosition in step with swipes.
        currentPosition = position;
    }

    /**
     * Without this, notifyDataSetChanged would keep the pages of old videos on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt whenever the videos change.
        return POSITION_NONE;
    }
}
